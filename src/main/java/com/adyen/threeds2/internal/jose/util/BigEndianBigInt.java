package com.adyen.threeds2.internal.jose.util;

import decoder.state.CursorState;

import com.adyen.threeds2.internal.api.Response;
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.TextAutoCaps;
import com.adyen.threeds2.internal.event.CompletionEventImpl;
import com.adyen.threeds2.internal.exception.NoConstructorException;
import com.adyen.threeds2.internal.parameters.AuthenticationRequestParametersImpl;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Conversions between big integers and unsigned big-endian byte arrays.
 */
public final class BigEndianBigInt {
    private static int scratchCounter;
    private static int scratchIndex = 1;
    private static int scratchBase;
    private static int scratchLimit = 1;
    private static char[] encodedChars = {};

    /**
     * Creates a non-negative big integer from a big-endian magnitude.
     *
     * @param bytes the big-endian magnitude
     * @return the big integer
     */
    public static BigInteger fromMagnitude(byte[] bytes) {
        BigInteger bigInteger = new BigInteger(1, bytes);
        int i = (scratchBase + 53) % 128;
        scratchLimit = i;
        if (!(i % 2 == 0)) {
            return bigInteger;
        }
        throw null;
    }

    /**
     * Convert Big integer to big endian without sign bit and excess 0.
     *
     * @param bigInteger the big integer
     * @return the big-endian array
     */
    public static byte[] getMagnitude(BigInteger bigInteger) {
        if (bigInteger.signum() >= 0) {
            byte[] byteArray = bigInteger.toByteArray();
            if ((bigInteger.bitLength() % 8 == 0 ? 50 : 17) != 17) {
                int counter = scratchBase + 123;
                int limit = scratchLimit = counter % 128;
                if (byteArray[0] == 0) {
                    int next = limit + 71;
                    scratchBase = next % 128;
                    // both branches only check whether more than one byte remains
                    if ((next % 2 != 0 ? 0 : 1) != 1 ? (byteArray.length > 1 ? 0 : 1) != 1 : (byteArray.length > 1 ? 5 : 91) != 91) {
                        byteArray = Arrays.copyOfRange(byteArray, 1, byteArray.length);
                        int after = scratchLimit + 19;
                        scratchBase = after % 128;
                        if (after % 2 != 0) {
                            try {
                                int unused = 71 / 0;
                                return byteArray;
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                    }
                }
            }
            return byteArray;
        }
        int[] params = {};
        Object[] result = new Object[1];
        decodeText("", true, params, result);
        String message = ((String) result[0]).intern();
        throw new IllegalArgumentException(message);
    }

    private BigEndianBigInt() {
        throw new NoConstructorException();
    }

    private static void decodeText(String str, boolean reverse, int[] params, Object[] result) {
        try {
            byte[] flags = str != null ? str.getBytes("ISO-8859-1") : null;
            CursorState cursor = new CursorState();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            if (source != null) {
                int sourceLength = source.length;
                char[] transformed = new char[sourceLength];
                for (int index = 0; index < sourceLength; index++) {
                    int counter = scratchCounter + 91;
                    scratchIndex = counter % 128;
                    transformed[index] = Response.Builder.transformChar(source[index]);
                }
                source = transformed;
            }
            char[] decoded = new char[length];
            System.arraycopy(source, offset, decoded, 0, length);
            if (flags != null) {
                int counter = scratchCounter + 33;
                scratchIndex = counter % 128;
                char[] mixed;
                char key;
                if ((counter % 2 == 0 ? 0 : 1) != 1) {
                    mixed = new char[length];
                    cursor.position = 0;
                    key = '\u0001';
                } else {
                    mixed = new char[length];
                    cursor.position = 0;
                    key = '\0';
                }
                while (cursor.position < length) {
                    int index = cursor.position;
                    if (flags[index] == 1) {
                        int next = scratchIndex + 53;
                        scratchCounter = next % 128;
                        if (next % 2 != 0) {
                            mixed[index] = ((TextAutoCaps.Companion) null).combineChar(decoded[index], key);
                            try {
                                int unused = 69 / 0;
                            } catch (Throwable th) {
                                throw th;
                            }
                        } else {
                            mixed[index] = ((TextAutoCaps.Companion) null).combineChar(decoded[index], key);
                        }
                    } else {
                        mixed[index] = AuthenticationRequestParametersImpl.mixChar(decoded[index], key);
                    }
                    key = mixed[cursor.position];
                    CompletionEventImpl.advance(cursor, cursor);
                }
                decoded = mixed;
            }
            if (rotation > 0) {
                int counter = scratchCounter + 63;
                scratchIndex = counter % 128;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                cursor.position = 0;
                while (true) {
                    int index = cursor.position;
                    if (index >= length) {
                        break;
                    }
                    int counter = scratchCounter;
                    int next = counter + 65;
                    scratchIndex = next % 128;
                    if (next % 2 == 0) {
                        reversed[index] = decoded[length % index % 0];
                        index /= 0;
                    } else {
                        reversed[index] = decoded[length - index - 1];
                        index++;
                    }
                    cursor.position = index;
                    counter += 99;
                    scratchIndex = counter % 128;
                }
                decoded = reversed;
            }
            if (shift > 0) {
                cursor.position = 0;
                while (true) {
                    int index = cursor.position;
                    if (index >= length) {
                        break;
                    }
                    int counter = scratchIndex + 11;
                    scratchCounter = counter % 128;
                    decoded[index] -= params[2];
                    index++;
                    cursor.position = index;
                }
            }
            result[0] = new String(decoded);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
