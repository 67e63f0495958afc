package de.talnolor.android;

/**
 * Mode the QR code scanner is started in, passed as the extra "de.talnolor.extras.QR_SCANNER_MODE".
 */
public enum QrScannerMode {
    SIMPLE
}
