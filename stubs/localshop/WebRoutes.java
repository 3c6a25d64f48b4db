/* Stand-in for the shop's server: the routes of one part of the app (see ShopServer). */
package localshop;

class WebRoutes {

    static void register(ShopServer shop) {
    }
}
