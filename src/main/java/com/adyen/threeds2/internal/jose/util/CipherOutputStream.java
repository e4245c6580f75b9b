/*
 * Runs a small stack machine one instruction at a time: each call to execute applies one numbered
 * operation to typed stacks that share a single top index, and leaves any value for the caller in
 * result or resultObject. Callers set operand or inputObject before an opcode that reads them, and
 * read result or resultObject after one that writes them. Object slots 8 to 10 also act as fixed
 * registers: the constructors seed 8 and 9, and several opcodes copy values between these slots
 * and the stack top. Every handled opcode returns 0, and an unknown one returns its own number.
 */
package com.adyen.threeds2.internal.jose.util;

public class CipherOutputStream {
    /**
     * Input for opcodes 2 and 4: the number of entries to drop, or the int to push.
     */
    public int operand;
    /**
     * Output of the test and read opcodes, where 1 means true and 0 means false for the tests.
     */
    public int result;
    /**
     * The int, long, float, double and object arrays are parallel and indexed by the one stackTop,
     * so each position holds whichever type the last opcode to touch it wrote there; eleven slots
     * include the three register slots, so a stack that reaches index 8 shares storage with them.
     */
    private final int[] intStack = new int[11];
    private final long[] longStack = new long[11];
    private final float[] floatStack = new float[11];
    private final double[] doubleStack = new double[11];
    private final Object[] objectStack = new Object[11];
    public Object inputObject;
    public Object resultObject;
    /**
     * Index of the next free slot, so the top entry is at stackTop - 1.
     */
    private int stackTop;
    /**
     * Read cursor set by opcode 2 and advanced by opcodes 3 and 7; it is -1 until opcode 2 runs.
     */
    private int pointer;
    public long longValueA;
    public long longValueB;
    public double doubleValueA;
    public double doubleValueB;
    public float floatValueA;
    public float floatValueB;

    /**
     * Dispatches one opcode; the caller drives a program by calling this repeatedly, and a nonzero
     * return signals an opcode this switch does not handle.
     */
    public int execute(int opcode) {
        switch (opcode) {
            // Pushes three entries: a null object, then the ints 127 and 0 in the two slots above
            // it.
            case 1: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                int next = top + 1;
                objects[top] = null;
                int[] ints = this.intStack;
                int afterNext = next + 1;
                ints[next] = 127;
                this.stackTop = afterNext + 1;
                ints[afterNext] = 0;
                return 0;
            }
            case 2:
                // Drops operand entries and points the read cursor at the lowest dropped one, so 3
                // and 7 can read them back in push order; with stackTop 5 and operand 2, the
                // cursor starts at 3.
                this.pointer = this.stackTop -= this.operand;
                return 0;
            case 3:
                this.result = this.intStack[this.pointer];
                this.pointer++;
                return 0;
            // Pushes the caller-supplied operand.
            case 4:
                this.intStack[this.stackTop++] = this.operand;
                return 0;
            case 5:
                this.objectStack[this.stackTop++] = this.inputObject;
                return 0;
            // Stores second-from-top minus top in the lower slot and clears the object slot of the
            // top entry; stackTop ends where it started.
            case 6: {
                int index = this.stackTop - 1;
                int[] ints = this.intStack;
                ints[index - 1] = ints[index - 1] - ints[index];
                Object[] objects = this.objectStack;
                this.stackTop = index + 1;
                objects[index] = null;
                return 0;
            }
            // Hands the object at the read cursor to the caller and clears its slot so the stack
            // no longer refers to it.
            case 7: {
                Object[] objects = this.objectStack;
                int index = this.pointer;
                this.pointer = index + 1;
                Object value = objects[index];
                objects[index] = null;
                this.resultObject = value;
                return 0;
            }
            // Copies the top object into register 9, then pushes register 8; the temporary write
            // at index top is cleared before it is overwritten.
            case 8: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                objects[top] = objects[top - 1];
                Object value = objects[top];
                objects[top] = null;
                objects[9] = value;
                this.stackTop = top + 1;
                objects[top] = objects[8];
                return 0;
            }
            case 9:
                this.objectStack[this.stackTop++] = null;
                return 0;
            // Duplicates the top object.
            case 10: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                objects[top] = objects[top - 1];
                this.stackTop = top + 1;
                return 0;
            }
            // Pops the top object and sets result to 1 if it was non-null, else 0.
            case 11: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                Object[] objects = this.objectStack;
                Object value = objects[index];
                objects[index] = null;
                this.result = value == null ? 0 : 1;
                return 0;
            }
            // Swaps the two top objects without changing the depth.
            case 12: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                Object first = objects[top - 1];
                objects[top - 1] = null;
                Object second = objects[top - 2];
                objects[top - 2] = null;
                objects[top - 1] = second;
                objects[top - 2] = first;
                return 0;
            }
            case 13: {
                int index = --this.stackTop;
                this.objectStack[index] = null;
                return 0;
            }
            // Gives the top object to the caller and clears its slot, but leaves stackTop
            // unchanged.
            case 14: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                Object value = objects[top - 1];
                objects[top - 1] = null;
                this.resultObject = value;
                return 0;
            }
            // Pushes a null object and the int 127 above it.
            case 15: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                int next = top + 1;
                objects[top] = null;
                int[] ints = this.intStack;
                this.stackTop = next + 1;
                ints[next] = 127;
                return 0;
            }
            case 16:
                this.intStack[this.stackTop++] = 0;
                return 0;
            // Moves the top object into register 10 and clears it and the two entries below,
            // lowering the depth by three.
            case 17: {
                int index = this.stackTop - 1;
                Object[] objects = this.objectStack;
                Object value = objects[index];
                objects[index] = null;
                objects[10] = value;
                int below = index - 1;
                objects[below] = null;
                objects[this.stackTop = below - 1] = null;
                return 0;
            }
            // Opcodes 18, 19 and 39 push registers 10, 9 and 8.
            case 18: {
                Object[] objects = this.objectStack;
                objects[this.stackTop++] = objects[10];
                return 0;
            }
            case 19: {
                Object[] objects = this.objectStack;
                objects[this.stackTop++] = objects[9];
                return 0;
            }
            // Pops the top object into register 9.
            case 20: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                Object[] objects = this.objectStack;
                Object value = objects[index];
                objects[index] = null;
                objects[9] = value;
                return 0;
            }
            // Pushes two constant ints; opcodes 30 and 55 do the same with other pairs.
            case 21: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 2;
                ints[top + 1] = 2;
                this.stackTop = top + 2;
                return 0;
            }
            // Stores second-from-top modulo top in the lower slot and then lowers stackTop by two,
            // which leaves the remainder in the first free slot; it throws ArithmeticException if
            // the top is 0.
            case 22: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                int[] ints = this.intStack;
                ints[index - 1] = ints[index - 1] % ints[index];
                int below = this.stackTop = index - 1;
                this.objectStack[below] = null;
                return 0;
            }
            // Does nothing and returns 0 through the break below.
            case 23:
                break;
            // Unlike the other pushes, this one exits through the break, which also returns 0.
            case 24:
                this.intStack[this.stackTop++] = 105;
                break;
            // Adds the top int to the one below and pops, so 4 and 6 become 10.
            case 25: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                int[] ints = this.intStack;
                ints[index - 1] = ints[index - 1] + ints[index];
                return 0;
            }
            // Duplicates the top int.
            case 26: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = ints[top - 1];
                this.stackTop = top + 1;
                return 0;
            }
            // Replaces the top int with its remainder mod 128 in place, using the free slot to
            // hold the divisor; Java's remainder keeps the sign, so -130 gives -2.
            case 27: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 128;
                ints[top - 1] = ints[top - 1] % ints[top];
                return 0;
            }
            // Pops an int and sets result to 1 when it is nonzero; opcode 35 is the inverse test.
            case 28: {
                int index = --this.stackTop;
                this.result = this.intStack[index] == 0 ? 0 : 1;
                return 0;
            }
            // Replaces the top int with its remainder mod 2 in place, giving 0 for even values and
            // 1 or -1 for odd ones.
            case 29: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 2;
                ints[top - 1] = ints[top - 1] % ints[top];
                return 0;
            }
            case 30: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 2;
                ints[top + 1] = 3;
                this.stackTop = top + 2;
                return 0;
            }
            // Same stack effect as opcode 22 but with integer division.
            case 31: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                int[] ints = this.intStack;
                ints[index - 1] = ints[index - 1] / ints[index];
                int below = this.stackTop = index - 1;
                this.objectStack[below] = null;
                return 0;
            }
            case 32:
                this.intStack[this.stackTop++] = 63;
                return 0;
            // With 34 after it, this turns x into x, x % 128: 300 becomes 300, 44.
            case 33: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = ints[top - 1];
                ints[top + 1] = 128;
                this.stackTop = top + 2;
                return 0;
            }
            case 34: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                int[] ints = this.intStack;
                ints[index - 1] = ints[index - 1] % ints[index];
                return 0;
            }
            case 35: {
                int index = --this.stackTop;
                this.result = this.intStack[index] == 0 ? 1 : 0;
                return 0;
            }
            case 36:
                this.intStack[this.stackTop++] = 81;
                return 0;
            case 37:
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 38: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                objects[top] = objects[top - 1];
                Object value = objects[top];
                objects[top] = null;
                objects[9] = value;
                return 0;
            }
            case 39: {
                Object[] objects = this.objectStack;
                objects[this.stackTop++] = objects[8];
                return 0;
            }
            // Pops the top int into result.
            case 40:
                this.result = this.intStack[--this.stackTop];
                return 0;
            case 41:
                this.intStack[this.stackTop++] = 80;
                return 0;
            case 42:
                this.intStack[this.stackTop++] = 54;
                return 0;
            // Clears every live object slot and restarts the stack with inputObject as its single
            // entry.
            case 43: {
                for (int index = this.stackTop - 1; index >= 0; index--) {
                    this.objectStack[index] = null;
                }
                this.stackTop = 1;
                this.objectStack[0] = this.inputObject;
                return 0;
            }
            case 44:
                this.longStack[this.stackTop++] = this.longValueB;
                return 0;
            case 45:
                this.intStack[this.stackTop++] = 126;
                return 0;
            case 46:
                this.longStack[this.stackTop++] = 0L;
                return 0;
            // Compares the two top longs as -1, 0 or 1 and adds that to the int below them,
            // leaving stackTop one lower; ints 5 with longs 3 and 7 leave 4 on top.
            case 47: {
                int index = this.stackTop - 1;
                int[] ints = this.intStack;
                long[] longs = this.longStack;
                long left = longs[index - 1];
                long right = longs[index];
                ints[index - 1] = left < right ? -1 : left == right ? 0 : 1;
                int below = index - 1;
                ints[below - 1] = ints[below - 1] + ints[below];
                Object[] objects = this.objectStack;
                this.stackTop = below + 1;
                objects[below] = null;
                return 0;
            }
            // Moves the top object into register 10 and puts register 9 in its place, keeping the
            // depth.
            case 48: {
                int index = this.stackTop - 1;
                Object[] objects = this.objectStack;
                Object value = objects[index];
                objects[index] = null;
                objects[10] = value;
                this.stackTop = index + 1;
                objects[index] = objects[9];
                return 0;
            }
            // Pushes register 10, register 8 and the int 1, raising the depth by three.
            case 49: {
                Object[] objects = this.objectStack;
                int top = this.stackTop;
                objects[top] = objects[10];
                objects[top + 1] = objects[8];
                int[] ints = this.intStack;
                ints[top + 2] = 1;
                this.stackTop = top + 3;
                return 0;
            }
            // Pops the top object into register 10.
            case 50: {
                int index = this.stackTop - 1;
                this.stackTop = index;
                Object[] objects = this.objectStack;
                Object value = objects[index];
                objects[index] = null;
                objects[10] = value;
                return 0;
            }
            case 51:
                this.intStack[this.stackTop++] = 2;
                return 0;
            // Replaces the top int with its remainder mod 2, then lowers stackTop by one and
            // clears that slot's object entry.
            case 52: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 2;
                ints[top - 1] = ints[top - 1] % ints[top];
                int below = this.stackTop = top - 1;
                this.objectStack[below] = null;
                return 0;
            }
            case 53:
                this.intStack[this.stackTop++] = 29;
                return 0;
            // Pushes the top int modulo 128 above the original: 200 becomes 200, 72.
            case 54: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = ints[top - 1];
                ints[top + 1] = 128;
                this.stackTop = top + 1;
                ints[top] = ints[top] % ints[top + 1];
                return 0;
            }
            case 55: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 14;
                ints[top + 1] = 0;
                this.stackTop = top + 2;
                return 0;
            }
            // Adds 93 to the top int and pushes a copy of the sum: 10 becomes 103, 103.
            case 56: {
                int[] ints = this.intStack;
                int top = this.stackTop;
                ints[top] = 93;
                ints[top - 1] = ints[top - 1] + ints[top];
                this.stackTop = top + 1;
                ints[top] = ints[top - 1];
                return 0;
            }
            default:
                return opcode;
        }
        return 0;
    }

    /**
     * Seeds registers 8 and 9 with an empty stack; the read cursor stays at -1 until opcode 2 sets
     * it.
     */
    public CipherOutputStream(Object first, Object second) {
        this.objectStack[8] = first;
        this.objectStack[9] = second;
        this.stackTop = 0;
        this.pointer = -1;
    }

    /**
     * Seeds only register 8, so register 9 starts as null.
     */
    public CipherOutputStream(Object value) {
        this.objectStack[8] = value;
        this.stackTop = 0;
        this.pointer = -1;
    }
}
