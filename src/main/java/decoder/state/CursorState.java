package decoder.state;

/** A position that advances through a loop. */
public class CursorState {
    public int position;
}
