package codec.support;

/** A position that advances through a loop. */
public class IndexCounter {
    public int index;
}
