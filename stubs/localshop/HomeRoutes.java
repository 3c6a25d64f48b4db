/* Stand-in for the shop's server: the routes of one part of the app (see ShopServer). */
package localshop;

class HomeRoutes {

    static void register(ShopServer shop) {
    }
}
