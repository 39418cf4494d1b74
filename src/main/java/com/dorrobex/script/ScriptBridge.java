package com.dorrobex.script;

import android.os.Looper;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.ActionListSerializer;
import com.dorrobex.operator.registry.OperatorDispatcher;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.TypeAdapter;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.Map;

/**
 * The page's script engine. Its runtime has the globals "global" (the global object itself), the
 * module bindings (ScriptBindings, under RuntimeInfo.runtimeVersion), "nativeBridge" (native
 * components through OperatorDispatcher, and loadScript) and "console". Native calls reach the
 * page through global functions the page defines: apiready, callFunction, callEvent, callWithId,
 * callChannel, dispatch, and handlers such as onShow; a function the page does not define is
 * skipped. Scripts run on the main thread.
 */
public class ScriptBridge {

    static final String NATIVE_GLOBAL = "nativeBridge";

    private final ModuleContext context;
    private final ConsoleLogger logger;
    private final BridgeInfo engine;
    private final TypeAdapter typeAdapter;
    private ScriptBindings bindings;
    private boolean ready;

    /**
     * Script functions read from script arguments reach Java as FunctionInvoker.
     */
    private static class FunctionAdapter implements TypeAdapter {

        private final ModuleContext context;

        FunctionAdapter(ModuleContext context) {
            this.context = context;
        }

        @Override
        public Object adapt(int type, Object value) {
            if (type == V8Value.V8_FUNCTION) {
                return new FunctionInvoker(context, (V8Function) value);
            }
            return DEFAULT;
        }
    }

    public ScriptBridge(ModuleContext context, ConsoleLogger logger) {
        this.context = context;
        this.logger = logger;
        this.engine = new BridgeInfo(V8.createV8Runtime("global"), new ScriptThread(Looper.getMainLooper()));
        this.typeAdapter = new FunctionAdapter(context);
    }

    /**
     * Installs the globals; call once the page's registries are bound.
     */
    public void initialize() {
        bindings = new ScriptBindings(engine, typeAdapter);
        bindings.setHost(context.getPageInfo());
        V8Object nativeObject = engine.createObject();
        registerOperators(nativeObject, new OperatorDispatcher(context));
        ScriptSourceLoader loader = new ScriptSourceLoader(context.getContext(), context.getConfig());
        nativeObject.registerJavaMethod(new ScriptLoadCallback(engine, loader), "loadScript");
        engine.addGlobal(NATIVE_GLOBAL, nativeObject);
        engine.addGlobal("console", createConsole());
        ready = true;
    }

    private static String text(V8Array args, int index) {
        Object value = V8ObjectUtils.getValue(args, index, null);
        return value == null ? null : String.valueOf(value);
    }

    private Object value(V8Array args, int index) {
        return V8ObjectUtils.getValue(args, index, typeAdapter);
    }

    /**
     * create(id, type, props), update(id, props), invoke(id, method, props, callback),
     * destroy(id), setAttribute(id, event, enabled), getProperty(id, name).
     */
    private void registerOperators(V8Object target, final OperatorDispatcher dispatcher) {
        target.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                return dispatcher.createInstance(text(args, 0), text(args, 1), value(args, 2)) != null;
            }
        }, "create");
        target.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                dispatcher.update(text(args, 0), value(args, 1));
                return null;
            }
        }, "update");
        target.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                CallbackHolder holder = new CallbackHolder();
                if (args.getType(3) == V8Value.V8_FUNCTION) {
                    holder.setCallback(args.get(3));
                }
                Object props = null;
                if (args.getType(2) == V8Value.V8_OBJECT) {
                    V8Object object = args.getObject(2);
                    // canvas drawing batches arrive as typed pools, read by the serializer
                    props = object.contains("actionlist") ? ActionListSerializer.encode(object) : null;
                    object.close();
                }
                if (props == null) {
                    props = value(args, 2);
                }
                return engine.toScript(dispatcher.invokeOperator(text(args, 0), text(args, 1), props, holder));
            }
        }, "invoke");
        target.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                dispatcher.destroy(text(args, 0));
                return null;
            }
        }, "destroy");
        target.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                dispatcher.setAttribute(text(args, 0), text(args, 1), Boolean.TRUE.equals(value(args, 2)));
                return null;
            }
        }, "setAttribute");
        target.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                return engine.toScript(dispatcher.getProperty(text(args, 0), text(args, 1)));
            }
        }, "getProperty");
    }

    private V8Object createConsole() {
        V8Object console = engine.createObject();
        for (String name : new String[] {"log", "info", "warn", "error", "debug"}) {
            registerLog(console, name);
        }
        return console;
    }

    /**
     * The arguments are joined with spaces, each in its script text form, and printed at the
     * level the function is named after.
     */
    private void registerLog(V8Object console, final String name) {
        console.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array args) {
                StringBuilder message = new StringBuilder();
                for (int i = 0; i < args.length(); i++) {
                    Object arg = args.get(i);
                    message.append(i > 0 ? " " : "").append(arg);
                    if (arg instanceof V8Value) {
                        ((V8Value) arg).close();
                    }
                }
                logger.print(name, message.toString());
                return null;
            }
        }, name);
    }

    /**
     * Script errors are thrown to the caller.
     */
    public void executeScript(String source, String name, int line) {
        Object result = engine.executeScript(source, name, line);
        if (result instanceof V8Value) {
            ((V8Value) result).close();
        }
    }

    /**
     * Calls the page's apiready function once the startup scripts have run; script errors are
     * thrown to the caller.
     */
    public void notifyStart() {
        call("apiready");
    }

    // calls a global function of the page with Java arguments and gives its result as plain Java
    private Object call(String name, Object... args) {
        if (!ready) {
            return null;
        }
        V8 runtime = engine.getRuntime();
        if (runtime.getType(name) != V8Value.V8_FUNCTION) {
            return null;
        }
        V8Array params = engine.createArray();
        try {
            for (Object arg : args) {
                engine.push(params, arg);
            }
            Object result = runtime.executeFunction(name, params);
            Object value = V8ObjectUtils.getValue(result);
            if (result instanceof V8Value && value != result) {
                ((V8Value) result).close();
            }
            return value;
        } finally {
            params.close();
        }
    }

    private Object callReporting(String name, Object... args) {
        try {
            return call(name, args);
        } catch (RuntimeException e) {
            logger.onScriptError(ErrorFactory.create(e, "Calling script function " + name + " failed."));
            return null;
        }
    }

    private static String asText(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Calls the page's global function of that name, such as onShow, with args as its argument.
     */
    public Object callFunction(String name, Object args) {
        return callReporting(name, args);
    }

    public Object callFunction(String moduleId, String functionName, Object args) {
        return callReporting("callFunction", moduleId, functionName, args);
    }

    public Object callEvent(String moduleId, String eventName, Map<String, Object> args) {
        return callReporting("callEvent", moduleId, eventName, args);
    }

    public String callWithId(String moduleId, String functionName, Object args, int priority) {
        return asText(callReporting("callWithId", moduleId, functionName, args, priority));
    }

    public String callChannel(String moduleId, String channelId, String action, Object payload, int priority) {
        return asText(callReporting("callChannel", moduleId, channelId, action, payload, priority));
    }

    /**
     * Hands a message from the host page to the script's dispatch function.
     */
    public void dispatch(String status) {
        callReporting("dispatch", status);
    }

    public boolean isReady() {
        return ready;
    }

    public BridgeInfo getBridgeInfo() {
        return engine;
    }

    public BridgeInfo getEngine() {
        return engine;
    }

    /**
     * Releases the bindings and the runtime; later calls into the page do nothing.
     */
    public void release() {
        if (!ready) {
            return;
        }
        ready = false;
        bindings.setHost(null);
        bindings.close();
        engine.release();
    }
}
