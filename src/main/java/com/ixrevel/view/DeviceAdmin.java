package com.ixrevel.view;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that Settings asks Android to add. Its policies are in res/xml/device_admin.xml
 * and the manifest declares it with BIND_DEVICE_ADMIN.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
