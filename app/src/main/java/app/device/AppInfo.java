/*
 * Plain mutable holder for one installed application's package name, label, icon, path, version
 * name and code, and a system flag. The constructor stores each argument as given, and toString
 * renders the fields as a brace-delimited multi-line block.
 */
package app.device;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String packageName;
    public String appName;
    public Drawable appIcon;
    public String appPath;
    public String versionName;
    public int versionCode;
    public boolean isSystem;

    public AppInfo(String packageName, String appName, Drawable appIcon, String appPath,
                   String versionName, int versionCode, boolean isSystem) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.packageName = packageName;
        this.appPath = appPath;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.isSystem = isSystem;
    }

    @Override
    public String toString() {
        // Prints one indented "label: value" line per field, with the icon before the name. Null
        // fields print as "null", and the icon prints through its own toString.
        return new StringBuilder("{\n")
                .append("    pkg name: ").append(packageName).append("\n")
                .append("    app icon: ").append(appIcon).append("\n")
                .append("    app name: ").append(appName).append("\n")
                .append("    app path: ").append(appPath).append("\n")
                .append("    app v name: ").append(versionName).append("\n")
                .append("    app v code: ").append(versionCode).append("\n")
                .append("    is system: ").append(isSystem).append("\n")
                .append("}")
                .toString();
    }
}
