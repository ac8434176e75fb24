/*
 * Bound service that lets binder clients call methods of objects registered here by interface
 * name. onCreate builds the worker pool, registers the service itself, then calls
 * onRegisterServices so subclasses can add theirs; onBind hands out a stub whose calls all go to
 * handleCall. handleCall takes the implementation from the name map and the candidate methods from
 * a per-interface reflection cache built by findMethods. It picks an overload by runtime argument
 * classes and runs it in place, or on the pool for void methods. The stub's registerCallback plugs
 * the client's callback into IPCEventBus.
 */
package cn.uc.android.library.easyipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RemoteService extends Service {
    /**
     * Interface name to implementation object; registering another object under a name already
     * present replaces it.
     */
    private final Map<String, Object> implementations = new ArrayMap<>();

    /**
     * Interface name to its public methods grouped by method name, built once per interface by
     * findMethods.
     */
    private final Map<String, Map<String, List<Method>>> methodsByInterface = new ConcurrentHashMap<>();
    /**
     * Parameter types of overloaded candidates with primitives replaced by wrappers, so they
     * compare directly with runtime argument classes.
     */
    private final Map<Method, Class[]> paramTypesCache = new ConcurrentHashMap<>();

    private ThreadPoolExecutor executor;

    @Override
    public final void onCreate() {
        super.onCreate();
        // No core threads, no upper bound and a hand-off queue: each submitted void call takes an
        // idle thread or starts a new one, and idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new ThreadFactory() {
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    @Override
                    public final Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable);
                        thread.setName("RemoteService-pool-" + threadCounter.getAndIncrement());
                        return thread;
                    }
                });

        // Registering the service first lets a registration of the same interface name in
        // onRegisterServices replace it.
        registerImplementation(this, false);
        onRegisterServices();
    }

    /**
     * Hook for subclasses to call registerImplementation; runs once at the end of onCreate.
     */
    protected void onRegisterServices() {

    }

    /**
     * Maps each interface the object's class declares directly, and every interface those extend,
     * to the object; interfaces implemented only by a superclass are not visited, since
     * getInterfaces lists the class's own. interfaceOnly only decides whether having none is an
     * error; otherwise nothing is registered.
     */
    protected final void registerImplementation(final Object implementation, boolean interfaceOnly) {
        final Class<?>[] interfaces = implementation.getClass().getInterfaces();

        if (interfaceOnly && interfaces.length == 0) {
            throw new IllegalArgumentException("obj '" + implementation.getClass().getName()
                    + "' not implementing any interfaces");
        }

        for (final Class<?> head : interfaces) {
            final List<Class<?>> parents = new ArrayList<>();
            Class<?> current = head;

            // Breadth-first walk: for class X implements A, with A extends B, C, the names A, B, C
            // are put in that order; an interface reached twice is put again.
            do {
                implementations.put(current.getName(), implementation);
                // an interface has no superclass: its parents are the interfaces it extends
                parents.addAll(Arrays.asList(current.getInterfaces()));
                current = parents.isEmpty() ? null : parents.remove(0);
            } while (current != null);
        }
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return new IPCRemoteCall.Stub() {
            @Override
            public final IPCArgs invoke(IPCMethod call) throws RemoteException {
                return handleCall(call);
            }

            @Override
            public final void post(IPCMethod call) throws RemoteException {
                handleCall(call);
            }

            @Override
            public final void registerCallback(IPCMessageCallback callback) throws RemoteException {
                // One listener at a time: each registration replaces the previous one on the
                // shared bus.
                IPCEventBus.getInstance().listener = callback::onMessage;
            }
        };
    }

    // Methods returning void run on the pool; others are invoked in place and their result, or their
    // failure, is returned.
    private IPCArgs handleCall(IPCMethod call) {
        final String methodName = call.methodName;
        final String interfaceName = call.interfaceName;

        // A call without a method name is ignored and answers null.
        if (methodName == null) {
            return null;
        }

        // Without an interface name the service itself is the target.
        Object impl = this;
        if (interfaceName != null) {
            if ((impl = implementations.get(interfaceName)) == null) {
                throw new IllegalArgumentException("No implementation for interface '"
                        + interfaceName + "' registered");
            }
        }

        // Lookup is by interface and method name only; throwNotFound always throws, so methods is
        // non-null past this point.
        final List<Method> methods = findMethods(call);
        if (methods == null) {
            throwNotFound(impl, methodName);
        }

        Method theMethod = null;
        final Object[] args = call.args.toArray();
        boolean hasReturn = true;

        // With overloads, the first candidate in getMethods order whose boxed parameters accept
        // the argument classes wins. Example: foo(int) and foo(String) called with [5] give
        // argument classes [Integer], which matches foo(int) boxed to [Integer].
        if (methods.size() != 1) {
            final Class[] argTypes = argTypes(args);

            for (final Method listMethod : methods) {
                // Two threads may both compute this entry; the arrays are equal and the later put
                // stands.
                Class<?>[] paramTypes = paramTypesCache.get(listMethod);
                if (paramTypes == null) {
                    paramTypes = boxedTypes(listMethod.getParameterTypes());
                    paramTypesCache.put(listMethod, paramTypes);
                }

                if (paramsMatch(argTypes, paramTypes)) {
                    theMethod = listMethod;
                    break;
                }
            }
        } else {
            theMethod = methods.get(0);
        }

        if (theMethod != null) {
            // A void method runs on the pool and the binder call returns null at once; its failure
            // is printed by invokeMethod and then held in the unused Future.
            if (theMethod.getReturnType() == Void.TYPE) {
                hasReturn = false;
                final Object target = impl;
                final Method voidMethod = theMethod;
                executor.submit(() -> invokeMethod(target, voidMethod, args));
            }
        } else {
            throwNotFound(impl, methodName);
        }

        if (hasReturn) {
            // Non-void methods run on the calling binder thread; the value goes back wrapped in
            // IPCArgs with a null name, and a failure surfaces as IllegalStateException.
            return new IPCArgs(null, invokeMethod(impl, theMethod, args));
        }
        return null;
    }

    /**
     * Double-checked build of the method cache: the lock-free read covers the common case, and the
     * second read under the lock keeps two threads from reflecting the same interface twice. An
     * unknown interface name fails with IllegalArgumentException.
     */
    private List<Method> findMethods(IPCMethod call) {
        List<Method> methods = getCachedMethods(call);

        if (methods == null) {
            synchronized (this) {
                methods = getCachedMethods(call);

                if (methods == null) {
                    Class<?> interfaceClass;
                    try {
                        interfaceClass = Class.forName(call.interfaceName);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalArgumentException("interface not found: " + call.interfaceName);
                    }

                    final Map<String, List<Method>> methodsCache = new ArrayMap<>();

                    // getMethods includes inherited public methods, so methods of super-interfaces
                    // are found under the sub-interface's name too.
                    for (final Method method : interfaceClass.getMethods()) {
                        List<Method> methodList = methodsCache.get(method.getName());
                        if (methodList == null) {
                            methodList = new ArrayList<>();
                            methodsCache.put(method.getName(), methodList);
                        }
                        methodList.add(method);
                    }
                    // published only when filled, as it is read without the lock
                    methodsByInterface.put(call.interfaceName, methodsCache);
                }
            }

            // Read again after the lock so the result comes from whichever thread published the
            // map.
            methods = getCachedMethods(call);
        }

        return methods;
    }

    /**
     * Null when the interface is not cached yet, its map is empty, or it has no method of that
     * name; an empty map counts as not cached.
     */
    private List<Method> getCachedMethods(IPCMethod call) {
        final Map<String, List<Method>> methodListMap = methodsByInterface.get(call.interfaceName);
        if (methodListMap != null && !methodListMap.isEmpty()) {
            return methodListMap.get(call.methodName);
        } else {
            return null;
        }
    }

    /**
     * Compares argument classes with boxed parameter types position by position. A null argument
     * matches any parameter and a subclass matches its superclass, but there is no numeric
     * widening: an Integer argument does not match a long parameter boxed to Long.
     */
    private static boolean paramsMatch(final Class<?>[] targetParamTypes,
                                       final Class<?>[] allowedParamTypes) {
        if (targetParamTypes.length != allowedParamTypes.length) {
            return false;
        }

        if (targetParamTypes.length == 0) {
            return true;
        }

        for (int i = 0; i < targetParamTypes.length; ++i) {
            final Class<?> param = targetParamTypes[i];
            final Class<?> allowedType = allowedParamTypes[i];

            if (param == null) {
                continue;
            }

            if (param != allowedType) {
                if (allowedType.isAssignableFrom(param)) {
                    continue;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * A null argument leaves a null slot, which paramsMatch treats as a wildcard.
     */
    private static Class<?>[] argTypes(final Object[] args) {
        Class<?>[] paramTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; ++i) {
            if (args[i] != null) {
                paramTypes[i] = args[i].getClass();
            }
        }
        return paramTypes;
    }

    /**
     * Rewrites the array in place and returns it; getParameterTypes hands out a fresh copy, so the
     * Method itself is unaffected.
     */
    private static Class<?>[] boxedTypes(final Class<?>[] paramTypes) {
        for (int i = 0; i < paramTypes.length; i++) {
            if (paramTypes[i].isPrimitive()) {
                if (paramTypes[i] == int.class) {
                    paramTypes[i] = Integer.class;
                } else if (paramTypes[i] == short.class) {
                    paramTypes[i] = Short.class;
                } else if (paramTypes[i] == long.class) {
                    paramTypes[i] = Long.class;
                } else if (paramTypes[i] == double.class) {
                    paramTypes[i] = Double.class;
                } else if (paramTypes[i] == float.class) {
                    paramTypes[i] = Float.class;
                } else if (paramTypes[i] == byte.class) {
                    paramTypes[i] = Byte.class;
                } else if (paramTypes[i] == char.class) {
                    paramTypes[i] = Character.class;
                } else if (paramTypes[i] == boolean.class) {
                    paramTypes[i] = Boolean.class;
                }
            }
        }
        return paramTypes;
    }

    private static void throwNotFound(final Object impl, final String name) {
        throw new IllegalStateException(
                "Remote method <" + impl.getClass().getSimpleName() + "." + name + "> not found");
    }

    /**
     * Unwraps InvocationTargetException so the attached cause is the implementation's own
     * exception; access and argument errors are attached as they are.
     */
    private static Object invokeMethod(final Object handler,
                                       final Method method, final Object... args) {
        try {
            return method.invoke(handler, args);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Remote method <" + method.getName() + "> failed",
                    e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }
}
