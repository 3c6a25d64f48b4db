package co.dradevo;

/** Told by DialogPIN whether the typed PIN was accepted by the server. */
public interface OnPinChecked {
    void isPinValid(boolean isValid);
}
