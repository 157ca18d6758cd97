package permission;

/**
 * An activity that wants to prepare itself before Login asks for a runtime permission.
 */
public interface PermissionRequester {

    /** Called just before requestPermissions. */
    void beforeRequestPermissions();
}
