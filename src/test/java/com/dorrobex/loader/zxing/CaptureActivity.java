package com.dorrobex.loader.zxing;

/** Test stand-in of the QR scanner Activity that ScanHelper starts by name (not in the app). */
public class CaptureActivity extends android.app.Activity {
}
