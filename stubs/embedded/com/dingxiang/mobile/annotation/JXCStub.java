package embedded.com.dingxiang.mobile.annotation;

/**
 * Stand-in for the protection runtime's marker of methods it takes over.
 */
public @interface JXCStub {
}
