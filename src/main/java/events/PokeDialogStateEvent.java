package events;

/**
 * Posted when the poke dialog is shown or hidden.
 */
public class PokeDialogStateEvent {
    public boolean showing;

    public PokeDialogStateEvent(boolean showing) {
        this.showing = showing;
    }
}
