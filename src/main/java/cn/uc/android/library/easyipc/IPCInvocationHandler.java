/*
 * Turns each call on a dynamic proxy of a service interface into an IPCMethod named by interface
 * and method, sends it through the client with a flag for void methods, and returns the result.
 */
package cn.uc.android.library.easyipc;

import cn.uc.android.library.easyipc.primitive.PrimitiveDefaults;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class IPCInvocationHandler implements InvocationHandler {

    private final IPCClient client;
    private final Class serviceInterface;

    IPCInvocationHandler(final IPCClient client, final Class serviceInterface) {
        this.client = client;
        this.serviceInterface = serviceInterface;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        final IPCMethod ipcMethod = new IPCMethod(serviceInterface.getName(), method.getName(), args);
        final Class<?> returnType = method.getReturnType();
        Object result = client.callMethod(ipcMethod, returnType == Void.TYPE);

        // A proxy method with a primitive return type must not return null, or unboxing throws, so
        // a missing result becomes that type's zero value.
        if (result == null && returnType.isPrimitive() && returnType != Void.TYPE) {
            result = PrimitiveDefaults.get(returnType);
        }
        return result;
    }
}
