/*
 * Lets a java.util.function.Function serve as an AsyncTransform by casting each result to
 * PendingFuture.
 */
package app.camera.dispatch;

import async.PendingFuture;

import futures.AsyncTransform;

import java.util.function.Function;

public final class FunctionAdapter implements AsyncTransform {

    final Function function;

    public FunctionAdapter(int kind, Function function) {
        this.function = function;
    }

    @Override
    public PendingFuture apply(Object obj) {
        // Throws ClassCastException if the function returns anything other than a PendingFuture.
        return (PendingFuture) function.apply(obj);
    }
}
