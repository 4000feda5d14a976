// Stand-in of Flutter's MethodChannel. Replies travel as the method codec's envelopes would:
// a one-element list for success, [code, message, details] for an error, null for not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Unlike Flutter, which catches a handler's RuntimeException and replies with an error
        // envelope, this stub does not catch such an exception and sends no reply.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Collections.singletonList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
