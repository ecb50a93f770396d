// Stands in for PermissionsDispatcher's PermissionRequest (not served): a pending request that the
// rationale goes on with.
package permissions.dispatcher;

public interface PermissionRequest {

    /**
     * Unlike the library's interface, this has no cancel().
     */
    void proceed();
}
