// Stand-in for Forge 47: net.minecraftforge.eventbus.api.Event (base of every posted event).
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's Event, this stub has no Result or phase support.
 */
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException(getClass().getName() + " is not cancelable");
        canceled = cancel;
    }
}
