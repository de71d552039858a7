/*
 * An abstract base type that declares no members of its own.
 */
package cn.jj.hook.handle;

public abstract class BaseHookHandle {
}
