package id.CircleIndicator;

/** What the PIN dialog does: UNLOCK checks the user's PIN, SET_NEW stores a new one. */
public enum PinType {
    UNLOCK,
    SET_NEW
}
