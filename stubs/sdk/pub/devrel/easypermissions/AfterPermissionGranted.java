// Stand-in for EasyPermissions (pub.devrel.easypermissions), served only for AndroidX: marks the
// no-argument method to run again once the permissions of request code value() are all granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
