package host;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Runs a loader's call, whose callback comes on the loader's own thread, and waits for it. */
public final class Loaders {
    private Loaders() {
    }

    /** What the callback got; an error it got is thrown (as the cause of an ExecutionException). */
    public static <T> T await(Consumer<BiConsumer<Exception, T>> call) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        call.accept((error, result) -> {
            if (error != null) done.completeExceptionally(error);
            else done.complete(result);
        });
        return done.get(30, TimeUnit.SECONDS);
    }
}
