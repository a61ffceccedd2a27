/*
 * Returns the intercepted form of a Resumable, computing it once per BaseResumable and caching it
 * in its intercepted field. When the context holds an interceptor under InterceptorKey, the base
 * is wrapped in a DispatchedResumable; otherwise the base itself is cached. Any other Resumable is
 * returned unchanged.
 */
package app.core;

import continuations.Interceptor;
import continuations.InterceptorKey;
import continuations.Resumable;
import dispatched.DispatchedResumable;
import dispatchers.Dispatcher;
import resumables.BaseResumable;

public abstract class ContinuationInterceptKt {
  public static Resumable intercepted(Resumable resumable) {
    BaseResumable base = null;
    if (resumable instanceof BaseResumable) {
      base = (BaseResumable) resumable;
    }
    if (base != null) {
      Resumable cached = base.intercepted;
      if (cached == null) {
        // Wrap in a dispatched instance when the context has an interceptor, then cache the result
        Interceptor interceptor = (Interceptor) base.getContext().get(InterceptorKey.INSTANCE);
        Resumable res;
        if (interceptor != null) {
          res = new DispatchedResumable((Dispatcher) interceptor, base);
        } else {
          res = base;
        }
        base.intercepted = res;
        return res;
      }
      return cached;
    }
    return resumable;
  }
}
