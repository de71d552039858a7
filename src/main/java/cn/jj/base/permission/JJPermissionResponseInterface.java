/*
 * Callback told whether the requested permission, or all requested permissions, were granted.
 */
package cn.jj.base.permission;

public interface JJPermissionResponseInterface{
     void doByPermissionCheck(boolean isAllow);
}
