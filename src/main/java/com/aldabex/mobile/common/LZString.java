/*
 * Converts text to and from a compact string built from a fixed 64-symbol alphabet, using
 * LZW-style coding. The compressor grows a phrase dictionary and emits variable-width codes. Codes
 * 0 and 1 introduce 8- or 16-bit literal characters, and 2 ends the stream. Bits are packed six
 * per output character. decompressFromEncodedURIComponent rebuilds the same dictionary and width
 * schedule from the codes it reads. It pulls bits through readBits, which shares a BitReaderState
 * cursor and a CompressedInput with it.
 */
package com.aldabex.mobile.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * LZString JAVA implementation.
 */
public class LZString {
    /**
     * Each output character is alphabet[value] for a 6-bit value, and reverseAlphabetMap inverts
     * this when decoding. Reordering the string makes existing compressed strings decode
     * differently.
     */
    public static final char[] alphabet = "aKAmRIHjBy37LlMCTzxtpgVQb0DfU98wkdPJecYGFNhu6-so2+Er$S15viOZqn4XW".toCharArray();

    public static final HashMap<Character, Integer> reverseAlphabetMap = new HashMap(alphabet.length);

    static {
        for (int i = 0; i < alphabet.length; i++) {
            reverseAlphabetMap.put(alphabet[i], i);
        }
    }

    /**
     * A null input gives "". An empty input still yields one character, holding the 2-bit end
     * marker and padding.
     */
    public static String compressToEncodedURIComponent(String uncompressed) {
        if (uncompressed == null) return "";
        // Codes 0, 1 and 2 are reserved as markers, so phrase codes start at 3.
        HashMap<String, Integer> dictionary = new HashMap<>();
        // Holds single characters whose literal has not been written yet. The first output of such
        // a character is a literal, and later outputs use its dictionary code.
        HashSet<String> dictionaryToCreate = new HashSet<>();
        String c;
        String wc;
        String w = "";
        int dictSize = 3;
        // numBits is the current code width. enlargeIn counts how many more dictionary slots fit
        // before the width must grow; at zero the width goes up by one and enlargeIn becomes 2 to
        // the old width.
        int numBits = 2;
        int enlargeIn = 2;

        StringBuilder data = new StringBuilder(uncompressed.length() / 3);
        // Bits collected for the next output character
        int value = 0;
        // position counts bits already in value. When it is 5 the sixth bit has just gone in, so
        // one character is appended and value restarts.
        int position = 0;
        // Bits of the token being written, emitted lowest bit first
        int code;
        int i;

        for (int ii = 0; ii < uncompressed.length(); ii++) {
            c = String.valueOf(uncompressed.charAt(ii));
            if (!dictionary.containsKey(c)) {
                dictionary.put(c, dictSize++);
                dictionaryToCreate.add(c);
            }

            // Greedy longest match: w keeps extending while w + c is a known phrase.
            wc = w + c;
            if (dictionary.containsKey(wc)) {
                w = wc;
            } else {
                if (dictionaryToCreate.contains(w)) {
                    // Characters below 256 are written as marker 0 plus 8 bits, others as marker 1
                    // plus 16 bits. Marker 0 is just numBits zero bits.
                    if (w.charAt(0) < 256) {
                        for (i = 0; i < numBits; i++) {
                            value = (value << 1);
                            if (position == 5) {
                                position = 0;
                                data.append(alphabet[value]);
                                value = 0;
                            } else {
                                position++;
                            }
                        }
                        code = w.charAt(0);
                        for (i = 0; i < 8; i++) {
                            value = (value << 1) | (code & 1);
                            if (position == 5) {
                                position = 0;
                                data.append(alphabet[value]);
                                value = 0;
                            } else {
                                position++;
                            }
                            code = code >> 1;
                        }
                    } else {
                        // Writing 1 first and then zeros puts the value 1 into numBits bits,
                        // lowest bit first, matching how readBits rebuilds codes.
                        code = 1;
                        for (i = 0; i < numBits; i++) {
                            value = (value << 1) | code;
                            if (position == 5) {
                                position = 0;
                                data.append(alphabet[value]);
                                value = 0;
                            } else {
                                position++;
                            }
                            code = 0;
                        }
                        code = w.charAt(0);
                        for (i = 0; i < 16; i++) {
                            value = (value << 1) | (code & 1);
                            if (position == 5) {
                                position = 0;
                                data.append(alphabet[value]);
                                value = 0;
                            } else {
                                position++;
                            }
                            code = code >> 1;

                        }
                    }
                    // The literal's own dictionary slot counts here, and the new phrase counts
                    // again below, so a literal consumes two slots of enlargeIn.
                    enlargeIn--;
                    if (enlargeIn == 0) {
                        enlargeIn = (int) Math.pow(2, numBits);
                        numBits++;
                    }
                    dictionaryToCreate.remove(w);
                } else {
                    code = dictionary.get(w);
                    for (i = 0; i < numBits; i++) {
                        value = (value << 1) | (code & 1);
                        if (position == 5) {
                            position = 0;
                            data.append(alphabet[value]);
                            value = 0;
                        } else {
                            position++;
                        }
                        code = code >> 1;
                    }
                }
                enlargeIn--;
                if (enlargeIn == 0) {
                    enlargeIn = (int) Math.pow(2, numBits);
                    numBits++;
                }
                // Registers the phrase that failed to match, so its next occurrence costs one
                // code.
                dictionary.put(wc, dictSize++);
                w = c;
            }
        }

        // Flushes the last pending phrase with the same literal-or-code rules as the loop.
        if (!w.isEmpty()) {
            if (dictionaryToCreate.contains(w)) {
                if (w.charAt(0) < 256) {
                    for (i = 0; i < numBits; i++) {
                        value = (value << 1);
                        if (position == 5) {
                            position = 0;
                            data.append(alphabet[value]);
                            value = 0;
                        } else {
                            position++;
                        }
                    }
                    code = w.charAt(0);
                    for (i = 0; i < 8; i++) {
                        value = (value << 1) | (code & 1);
                        if (position == 5) {
                            position = 0;
                            data.append(alphabet[value]);
                            value = 0;
                        } else {
                            position++;
                        }
                        code = code >> 1;
                    }
                } else {
                    code = 1;
                    for (i = 0; i < numBits; i++) {
                        value = (value << 1) | code;
                        if (position == 5) {
                            position = 0;
                            data.append(alphabet[value]);
                            value = 0;
                        } else {
                            position++;
                        }
                        code = 0;
                    }
                    code = w.charAt(0);
                    for (i = 0; i < 16; i++) {
                        value = (value << 1) | (code & 1);
                        if (position == 5) {
                            position = 0;
                            data.append(alphabet[value]);
                            value = 0;
                        } else {
                            position++;
                        }
                        code = code >> 1;
                    }
                }
                enlargeIn--;
                if (enlargeIn == 0) {
                    enlargeIn = (int) Math.pow(2, numBits);
                    numBits++;
                }
                dictionaryToCreate.remove(w);
            } else {
                code = dictionary.get(w);
                for (i = 0; i < numBits; i++) {
                    value = (value << 1) | (code & 1);
                    if (position == 5) {
                        position = 0;
                        data.append(alphabet[value]);
                        value = 0;
                    } else {
                        position++;
                    }
                    code = code >> 1;
                }
            }
            enlargeIn--;
            if (enlargeIn == 0) {
                // Only the width of the end marker matters from here, so enlargeIn is not reset.
                numBits++;
            }
        }

        // End marker. For "ab" this gives 2+8 bits for 'a', 3+8 bits for 'b' at the grown width,
        // and 3 bits for the marker: 24 bits, or four characters.
        code = 2;
        for (i = 0; i < numBits; i++) {
            value = (value << 1) | (code & 1);
            if (position == 5) {
                position = 0;
                data.append(alphabet[value]);
                value = 0;
            } else {
                position++;
            }
            code = code >> 1;
        }
        // Shifts zeros in until a character completes. This always appends one more character, a
        // full zero character when the bits were already aligned, so "ab" gives five characters.
        while (true) {
            value = (value << 1);
            if (position == 5) {
                data.append(alphabet[value]);
                break;
            } else
                position++;
        }
        return data.toString();
    }

    /**
     * A null input returns null, and "" returns "".
     */
    public static String decompressFromEncodedURIComponent(String input) {
        if (input == null) return input;
        if ("".equals(input)) return "";
        // Form-style URL decoding turns '+' into a space, so spaces are mapped back before lookup.
        input = input.replace(' ', '+');
        int length = input.length();
        CompressedInput compressed = new CompressedInput(input);
        // The list indices 0-2 hold placeholders, so dictionary.size() equals dictSize throughout
        // and each add(dictSize++, ...) appends.
        ArrayList<String> dictionary = new SeedDictionary();
        StringBuilder result = new StringBuilder();
        String w;
        String entry;
        int bits, c1;
        BitReaderState readerState = new BitReaderState();

        // Every input character must be in the alphabet; otherwise get returns null and unboxing
        // throws.
        readerState.currentChunk = (char) reverseAlphabetMap.get(input.charAt(0)).intValue();
        // A mask of 32 selects the top bit of a 6-bit chunk, so bits are consumed high to low, as
        // the compressor packed them.
        readerState.bitMask = 32;
        readerState.readIndex = 1;
        bits = readBits(2, readerState, compressed);

        // The first token has width 2, matching the compressor's starting numBits.
        switch (bits) {
            case 0:
                bits = readBits(8, readerState, compressed);
                w = String.valueOf((char) bits);
                break;
            case 1:
                bits = readBits(16, readerState, compressed);
                w = String.valueOf((char) bits);
                break;
            case 2:
                return "";
            // Code 3 cannot start a valid stream, so null signals corrupt input.
            default:
                return null;
        }

        dictionary.add(3, w);
        result.append(w);
        // This mirrors the compressor after its first literal: two slot decrements take enlargeIn
        // from 2 to 0, giving width 3 and enlargeIn 4.
        int enlargeIn = 4;
        int numBits = 3;
        int dictSize = 4;

        while (true) {
            // The input ran out without an end marker, which yields an empty result.
            if (readerState.readIndex > length) {
                return "";
            }
            bits = readBits(numBits, readerState, compressed);
            switch (bits) {
                case 0:
                    bits = readBits(8, readerState, compressed);
                    // The literal gets the next index, and c1 is pointed at it so the common path
                    // below emits it.
                    dictionary.add(dictSize++, String.valueOf((char) bits));
                    c1 = dictSize - 1;
                    enlargeIn--;
                    break;
                case 1:
                    bits = readBits(16, readerState, compressed);
                    dictionary.add(dictSize++, String.valueOf((char) bits));
                    c1 = dictSize - 1;
                    enlargeIn--;
                    break;
                case 2:
                    return result.toString();
                default:
                    c1 = bits;
                    break;
            }
            // This check follows the literal's slot and the one after the phrase add, matching the
            // compressor's two decrements so both sides change width on the same token.
            if (enlargeIn == 0) {
                enlargeIn = (int) Math.pow(2, numBits);
                numBits++;
            }
            if (c1 < dictionary.size() && dictionary.get(c1) != null) {
                entry = dictionary.get(c1);
            } else {
                // A code equal to the next free index refers to the entry the compressor created
                // just before using it. For "aaa", 'a' is index 3 and code 4 arrives before index
                // 4 exists, so entry is "a" + 'a' = "aa".
                if (c1 == dictSize) {
                    entry = w + w.charAt(0);
                } else {
                    // Any other unknown index means corrupt input.
                    return null;
                }
            }
            result.append(entry);
            // Add w + entry[0] to the dictionary.
            dictionary.add(dictSize++, w + entry.charAt(0));
            enlargeIn--;

            if (enlargeIn == 0) {
                enlargeIn = (int) Math.pow(2, numBits);
                numBits++;
            }

            w = entry;
        }
    }

    /**
     * Reads numBits bits and builds the result lowest bit first. Chunk bits 0, 1, 0 give 0*1 + 1*2
     * + 0*4 = 2, the end marker. Widths up to 16 fit in the returned char.
     */
    public static char readBits(int numBits, BitReaderState readerState, CompressedInput compressed) {
        int bits = 0;
        int maxpower = (int) Math.pow(2, numBits);
        int power = 1;
        int mask;
        while (power != maxpower) {
            mask = readerState.currentChunk & readerState.bitMask;
            readerState.bitMask >>= 1;
            // The next chunk is loaded as soon as the current one's sixth bit is used, which
            // advances readIndex.
            if (readerState.bitMask == 0) {
                readerState.bitMask = 32;
                readerState.currentChunk = (char) reverseAlphabetMap.get(compressed.value.charAt(readerState.readIndex++)).intValue();
            }
            bits |= (mask > 0 ? 1 : 0) * power;
            power = power << 1;
        }
        return (char) bits;
    }

}
