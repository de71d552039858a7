/*
 * Contract for handing a permission request result, unchanged, to a handler.
 */
package cn.jj.base.permission;

public interface  JJPermissionRequestInterface {
    public abstract void doByPermissionRequestResult(int requestCode, String[] permissions, int[] grantResults);
}
