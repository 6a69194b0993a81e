package app.module.machine.event;

/**
 * Device changes: type 0 when a device was bound or its binding changed, so the device screen
 * reloads.
 */
public class MachineEvent {
    private final int type;

    public MachineEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
