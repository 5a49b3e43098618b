package com.beldezo.kids.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin receiver that uninstall prevention activates (see xml/device_admin).
 */
public class DemoDeviceAdmin extends DeviceAdminReceiver {
}
