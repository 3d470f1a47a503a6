package app.callback;

/**
 * Opens the player for the song at a list position.
 */
public interface Marker {
    void openPlayer(int position);
}
