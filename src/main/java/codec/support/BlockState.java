package codec.support;

/** The position and the two halves of the block being worked on. */
public class BlockState {
    public int index;
    public int left;
    public int right;

    public static void permuteKeys(int[] keys) {
    }

    public static int roundFunction(int half) {
        return half;
    }
}
