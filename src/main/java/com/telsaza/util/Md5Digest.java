/*
 * Computes an MD5 digest of strings fed in one after another and returns it as lowercase hex.
 * updateWithString passes bytes to update, which fills the 64-byte buffer of the shared Md5State
 * and runs transformBlock on each complete block, adding the block result into four chaining
 * words. computeDigest pads a copy of that state with a 0x80 byte, zeros and the message length in
 * bits. Because only the copy is padded, the running state is untouched and more strings can still
 * be appended. The padded result is cached in finalState until the next update clears it, and
 * wordsToBytes and digestHex turn its four words into 16 bytes and then 32 hex characters.
 */
package com.telsaza.util;

public final class Md5Digest {
  /**
   * Running state for all input fed so far.
   */
  Md5State state;
  /**
   * Padded state behind the last digest; null until computeDigest runs and again after any update,
   * so repeated digestHex calls without new input skip the padding work.
   */
  Md5State finalState;

  /**
   * Initializes this object and begins the process of computing a MD5 digest.
   */
  public Md5Digest() {
    reset();
  }

  /**
   * MD5 padding.
   */
  static byte[] PADDING = new byte[]{(byte)0x80, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0};

  /**
   * Adds length bytes of input to the given state, with length clamped to input.length. count is a
   * byte total, so count & 63 is how many bytes already wait in the buffer. With 60 buffered and
   * 10 new bytes, rest is 4: the first 4 bytes complete the buffer, which is transformed, no whole
   * block remains, and bytes 4 to 9 go to buffer positions 0 to 5.
   */
  private void update(Md5State state, byte[] input, int length) {
    int[] digestBuffer;
    int residual;
    int bufferFill;
    int rest;
    int bufferOffset;
    finalState = null;
    if (length > input.length) {
	   length = input.length;
    }
    bufferFill = ((int) state.count) & 63;
    state.count += length;
    rest = 64 - bufferFill;
    residual = 0;
    if (length >= rest) {
      digestBuffer = new int[16];
      // An empty buffer (rest 64) needs no completing; rest becomes 0, so whole blocks are read
      // straight from input starting at offset 0.
      if (rest != 64) {
      	bufferOffset = 0;
      	while (bufferOffset < rest) {
      	    state.buffer[bufferFill + bufferOffset] = input[bufferOffset];
      	    bufferOffset++;
      	}
        transformBlock(state, state.buffer, 0, digestBuffer);
      } else {
          rest = 0;
      }
      residual = rest;
      // Each further full 64-byte block is transformed directly from input without copying it into
      // the buffer.
      while (residual + 63 < length) {
          transformBlock(state, input, residual, digestBuffer);
    	 residual += 64;
      }
      bufferFill = 0;
    }
    bufferOffset = residual;
    // Bytes after the last whole block stay in the buffer for the next call or for padding.
    while (bufferOffset < length) {
    	state.buffer[(bufferFill + bufferOffset) - residual] = input[bufferOffset];
    	bufferOffset++;
    }
  }

  /**
   * Runs one compression over the 64 bytes of block starting at blockOffset and adds the result
   * into md5State.state. md5Buffer is 16 ints of scratch space from the caller, so one array
   * serves every block of an update call. The 64 steps fall into four groups of 16, each with its
   * own boolean function, word order, added constants and rotations, as MD5 defines.
   */
  private static void transformBlock(Md5State md5State, byte[] block, int blockOffset, int[] md5Buffer) {
    int state0 = md5State.state[0];
    int state1 = md5State.state[1];
    int state2 = md5State.state[2];
    int state3 = md5State.state[3];
    int k = 0;
    while (k < 16) {
    	// Bytes are read little-endian into words. The top byte needs no mask, because its
    	// sign-extended bits are shifted out by the shift of 24.
    	md5Buffer[k] = (((block[blockOffset + (k * 4)] & 255) | ((block[(blockOffset + (k * 4)) + 1] & 255) << 8))
    			| ((block[(blockOffset + (k * 4)) + 2] & 255) << 16)) | (block[(blockOffset + (k * 4)) + 3] << 24);
    	k++;
    }
    // First group: the function (b & c) | (~b & d), written as ((c ^ d) & b) ^ d, with words in
    // order and left rotations of 7, 12, 17 and 22. Each rotation is an unsigned right shift by
    // the complement combined with a left shift.
    state0 += (((((state2 ^ state3) & state1) ^ state3) + md5Buffer[0]) - 680876936);
    state0 = (((state0 >>> 25) | (state0 << 7)) + state1);
    state3 += (((((state1 ^ state2) & state0) ^ state2) + md5Buffer[1]) - 389564586);
    state3 = (((state3 >>> 20) | (state3 << 12)) + state0);
    state2 += (((((state0 ^ state1) & state3) ^ state1) + md5Buffer[2]) + 606105819);
    state2 = (((state2 >>> 15) | (state2 << 17)) + state3);
    state1 += (((((state3 ^ state0) & state2) ^ state0) + md5Buffer[3]) - 1044525330);
    state1 = (((state1 >>> 10) | (state1 << 22)) + state2);
    state0 += (((((state2 ^ state3) & state1) ^ state3) + md5Buffer[4]) - 176418897);
    state0 = (((state0 >>> 25) | (state0 << 7)) + state1);
    state3 += (((((state1 ^ state2) & state0) ^ state2) + md5Buffer[5]) + 1200080426);
    state3 = (((state3 >>> 20) | (state3 << 12)) + state0);
    state2 += (((((state0 ^ state1) & state3) ^ state1) + md5Buffer[6]) - 1473231341);
    state2 = (((state2 >>> 15) | (state2 << 17)) + state3);
    state1 += (((((state3 ^ state0) & state2) ^ state0) + md5Buffer[7]) - 45705983);
    state1 = (((state1 >>> 10) | (state1 << 22)) + state2);
    state0 += (((((state2 ^ state3) & state1) ^ state3) + md5Buffer[8]) + 1770035416);
    state0 = (((state0 >>> 25) | (state0 << 7)) + state1);
    state3 += (((((state1 ^ state2) & state0) ^ state2) + md5Buffer[9]) - 1958414417);
    state3 = (((state3 >>> 20) | (state3 << 12)) + state0);
    state2 += (((((state0 ^ state1) & state3) ^ state1) + md5Buffer[10]) - 42063);
    state2 = (((state2 >>> 15) | (state2 << 17)) + state3);
    state1 += (((((state3 ^ state0) & state2) ^ state0) + md5Buffer[11]) - 1990404162);
    state1 = (((state1 >>> 10) | (state1 << 22)) + state2);
    state0 += (((((state2 ^ state3) & state1) ^ state3) + md5Buffer[12]) + 1804603682);
    state0 = (((state0 >>> 25) | (state0 << 7)) + state1);
    state3 += (((((state1 ^ state2) & state0) ^ state2) + md5Buffer[13]) - 40341101);
    state3 = (((state3 >>> 20) | (state3 << 12)) + state0);
    state2 += (((((state0 ^ state1) & state3) ^ state1) + md5Buffer[14]) - 1502002290);
    state2 = (((state2 >>> 15) | (state2 << 17)) + state3);
    state1 += (((((state3 ^ state0) & state2) ^ state0) + md5Buffer[15]) + 1236535329);
    state1 = (((state1 >>> 10) | (state1 << 22)) + state2);
    // Second group: d selects between b and c, written as ((b ^ c) & d) ^ c. Words are taken at
    // index (1 + 5i) mod 16, with rotations of 5, 9, 14 and 20.
    state0 += (((((state1 ^ state2) & state3) ^ state2) + md5Buffer[1]) - 165796510);
    state0 = (((state0 >>> 27) | (state0 << 5)) + state1);
    state3 += (((((state0 ^ state1) & state2) ^ state1) + md5Buffer[6]) - 1069501632);
    state3 = (((state3 >>> 23) | (state3 << 9)) + state0);
    state2 += (((((state3 ^ state0) & state1) ^ state0) + md5Buffer[11]) + 643717713);
    state2 = (((state2 >>> 18) | (state2 << 14)) + state3);
    state1 += (((((state2 ^ state3) & state0) ^ state3) + md5Buffer[0]) - 373897302);
    state1 = (((state1 >>> 12) | (state1 << 20)) + state2);
    state0 += (((((state1 ^ state2) & state3) ^ state2) + md5Buffer[5]) - 701558691);
    state0 = (((state0 >>> 27) | (state0 << 5)) + state1);
    state3 += (((((state0 ^ state1) & state2) ^ state1) + md5Buffer[10]) + 38016083);
    state3 = (((state3 >>> 23) | (state3 << 9)) + state0);
    state2 += (((((state3 ^ state0) & state1) ^ state0) + md5Buffer[15]) - 660478335);
    state2 = (((state2 >>> 18) | (state2 << 14)) + state3);
    state1 += (((((state2 ^ state3) & state0) ^ state3) + md5Buffer[4]) - 405537848);
    state1 = (((state1 >>> 12) | (state1 << 20)) + state2);
    state0 += (((((state1 ^ state2) & state3) ^ state2) + md5Buffer[9]) + 568446438);
    state0 = (((state0 >>> 27) | (state0 << 5)) + state1);
    state3 += (((((state0 ^ state1) & state2) ^ state1) + md5Buffer[14]) - 1019803690);
    state3 = (((state3 >>> 23) | (state3 << 9)) + state0);
    state2 += (((((state3 ^ state0) & state1) ^ state0) + md5Buffer[3]) - 187363961);
    state2 = (((state2 >>> 18) | (state2 << 14)) + state3);
    state1 += (((((state2 ^ state3) & state0) ^ state3) + md5Buffer[8]) + 1163531501);
    state1 = (((state1 >>> 12) | (state1 << 20)) + state2);
    state0 += (((((state1 ^ state2) & state3) ^ state2) + md5Buffer[13]) - 1444681467);
    state0 = (((state0 >>> 27) | (state0 << 5)) + state1);
    state3 += (((((state0 ^ state1) & state2) ^ state1) + md5Buffer[2]) - 51403784);
    state3 = (((state3 >>> 23) | (state3 << 9)) + state0);
    state2 += (((((state3 ^ state0) & state1) ^ state0) + md5Buffer[7]) + 1735328473);
    state2 = (((state2 >>> 18) | (state2 << 14)) + state3);
    state1 += (((((state2 ^ state3) & state0) ^ state3) + md5Buffer[12]) - 1926607734);
    state1 = (((state1 >>> 12) | (state1 << 20)) + state2);
    // Third group: b ^ c ^ d, with words at (5 + 3i) mod 16 and rotations of 4, 11, 16 and 23.
    state0 += (md5Buffer[5] + (((state1 ^ state2) ^ state3) - 378558));
    state0 = (((state0 >>> 28) | (state0 << 4)) + state1);
    state3 += (md5Buffer[8] + (((state0 ^ state1) ^ state2) - 2022574463));
    state3 = (((state3 >>> 21) | (state3 << 11)) + state0);
    state2 += (md5Buffer[11] + (((state3 ^ state0) ^ state1) + 1839030562));
    state2 = (((state2 >>> 16) | (state2 << 16)) + state3);
    state1 += (md5Buffer[14] + (((state2 ^ state3) ^ state0) - 35309556));
    state1 = (((state1 >>> 9) | (state1 << 23)) + state2);
    state0 += (md5Buffer[1] + (((state1 ^ state2) ^ state3) - 1530992060));
    state0 = (((state0 >>> 28) | (state0 << 4)) + state1);
    state3 += (md5Buffer[4] + (((state0 ^ state1) ^ state2) + 1272893353));
    state3 = (((state3 >>> 21) | (state3 << 11)) + state0);
    state2 += (md5Buffer[7] + (((state3 ^ state0) ^ state1) - 155497632));
    state2 = (((state2 >>> 16) | (state2 << 16)) + state3);
    state1 += (md5Buffer[10] + (((state2 ^ state3) ^ state0) - 1094730640));
    state1 = (((state1 >>> 9) | (state1 << 23)) + state2);
    state0 += (md5Buffer[13] + (((state1 ^ state2) ^ state3) + 681279174));
    state0 = (((state0 >>> 28) | (state0 << 4)) + state1);
    state3 += (md5Buffer[0] + (((state0 ^ state1) ^ state2) - 358537222));
    state3 = (((state3 >>> 21) | (state3 << 11)) + state0);
    state2 += (md5Buffer[3] + (((state3 ^ state0) ^ state1) - 722521979));
    state2 = (((state2 >>> 16) | (state2 << 16)) + state3);
    state1 += (md5Buffer[6] + (((state2 ^ state3) ^ state0) + 76029189));
    state1 = (((state1 >>> 9) | (state1 << 23)) + state2);
    state0 += (md5Buffer[9] + (((state1 ^ state2) ^ state3) - 640364487));
    state0 = (((state0 >>> 28) | (state0 << 4)) + state1);
    state3 += (md5Buffer[12] + (((state0 ^ state1) ^ state2) - 421815835));
    state3 = (((state3 >>> 21) | (state3 << 11)) + state0);
    state2 += (md5Buffer[15] + (((state3 ^ state0) ^ state1) + 530742520));
    state2 = (((state2 >>> 16) | (state2 << 16)) + state3);
    state1 += (md5Buffer[2] + (((state2 ^ state3) ^ state0) - 995338651));
    state1 = (((state1 >>> 9) | (state1 << 23)) + state2);
    // Fourth group: c ^ (b | ~d), with words at 7i mod 16 and rotations of 6, 10, 15 and 21.
    state0 += (md5Buffer[0] + (((state1 | (~state3)) ^ state2) - 198630844));
    state0 = (((state0 >>> 26) | (state0 << 6)) + state1);
    state3 += (md5Buffer[7] + (((state0 | (~state2)) ^ state1) + 1126891415));
    state3 = (((state3 >>> 22) | (state3 << 10)) + state0);
    state2 += (md5Buffer[14] + (((state3 | (~state1)) ^ state0) - 1416354905));
    state2 = (((state2 >>> 17) | (state2 << 15)) + state3);
    state1 += (md5Buffer[5] + (((state2 | (~state0)) ^ state3) - 57434055));
    state1 = (((state1 >>> 11) | (state1 << 21)) + state2);
    state0 += (md5Buffer[12] + (((state1 | (~state3)) ^ state2) + 1700485571));
    state0 = (((state0 >>> 26) | (state0 << 6)) + state1);
    state3 += (md5Buffer[3] + (((state0 | (~state2)) ^ state1) - 1894986606));
    state3 = (((state3 >>> 22) | (state3 << 10)) + state0);
    state2 += (md5Buffer[10] + (((state3 | (~state1)) ^ state0) - 1051523));
    state2 = (((state2 >>> 17) | (state2 << 15)) + state3);
    state1 += (md5Buffer[1] + (((state2 | (~state0)) ^ state3) - 2054922799));
    state1 = (((state1 >>> 11) | (state1 << 21)) + state2);
    state0 += (md5Buffer[8] + (((state1 | (~state3)) ^ state2) + 1873313359));
    state0 = (((state0 >>> 26) | (state0 << 6)) + state1);
    state3 += (md5Buffer[15] + (((state0 | (~state2)) ^ state1) - 30611744));
    state3 = (((state3 >>> 22) | (state3 << 10)) + state0);
    state2 += (md5Buffer[6] + (((state3 | (~state1)) ^ state0) - 1560198380));
    state2 = (((state2 >>> 17) | (state2 << 15)) + state3);
    state1 += (md5Buffer[13] + (((state2 | (~state0)) ^ state3) + 1309151649));
    state1 = (((state1 >>> 11) | (state1 << 21)) + state2);
    state0 += (md5Buffer[4] + (((state1 | (~state3)) ^ state2) - 145523070));
    state0 = (((state0 >>> 26) | (state0 << 6)) + state1);
    state3 += (md5Buffer[11] + (((state0 | (~state2)) ^ state1) - 1120210379));
    state3 = (((state3 >>> 22) | (state3 << 10)) + state0);
    state2 += (md5Buffer[2] + (((state3 | (~state1)) ^ state0) + 718787259));
    state2 = (((state2 >>> 17) | (state2 << 15)) + state3);
    state1 += (md5Buffer[9] + (((state2 | (~state0)) ^ state3) - 343485551));
    md5State.state[0] += state0;
    // The last step's rotation by 21 and its addition of state2 are folded into this line, so all
    // four words receive the block result together.
    md5State.state[1] += ((state1 >>> 11) | (state1 << 21)) + state2;
    md5State.state[2] += state2;
    md5State.state[3] += state3;
  }

  /**
   * Writes each int least significant byte first, so 0x01020304 becomes 04 03 02 01. byteCount
   * must be a multiple of 4 and words must hold byteCount / 4 entries; otherwise indexing throws.
   */
  private static byte[] wordsToBytes(int[] words, int byteCount) {
    byte[] bytes = new byte[byteCount];
    int i = 0;
    int offset = 0;
    while (offset < byteCount) {
      bytes[offset] = (byte)(words[i] & 255);
      bytes[offset + 1] = (byte)((words[i] >>> 8) & 255);
      bytes[offset + 2] = (byte)((words[i] >>> 16) & 255);
      bytes[offset + 3] = (byte)((words[i] >>> 24) & 255);
      offset += 4;
      i++;
    }
    return bytes;
  }

  /**
   * Initializes this object and begins the process of computing a MD5 digest.
   */
  private synchronized void reset() {
    // Starts from a fresh state with the initial chaining words and drops any cached digest.
    this.state = new Md5State();
    this.finalState = null;
  }

  private synchronized byte[] computeDigest() {
    Md5State md5State;
    byte[] finalCount;
    int padLen;
    if (this.finalState == null) {
    	// Padding a copy lets the caller keep feeding input after asking for the digest.
    	md5State = new Md5State(this.state);
	    int[] countWords = new int[2];
	    // The length field is the message size in bits, split into two 32-bit words. count << 3
	    // gives the low word, and count >> 29 gives the high word, since count * 8 shifted right
	    // by 32 equals count >> 29.
	    countWords[0] = (int)(md5State.count << 3);
	    countWords[1] = (int)(md5State.count >> 29);
	    finalCount = wordsToBytes(countWords, 8);
	    int fill = (int) (md5State.count & 63);
	    // Padding brings the byte total to 56 modulo 64, leaving room for the 8-byte length. With
	    // 3 bytes buffered the pad is 53; with 60 it is 60, giving 120 bytes before the length and
	    // 128 after. The pad is always 1 to 64 bytes, within PADDING.
	    padLen = fill < 56 ? 56 - fill : 120 - fill;
	    update(md5State, PADDING, padLen);
	    update(md5State, finalCount, 8);
	    this.finalState = md5State;
    }
    // Only the four chaining words form the digest: 16 bytes, low word first.
    return wordsToBytes(this.finalState.state, 16);
  }

  /**
   Hex digits used to stringify the digest.
   */
  private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /**
   Returns the 16 byte MD5 digest as a string of hex digits.
   */
  public final String digestHex() {
    byte[] digest = computeDigest();
    char[] result = new char[(digest.length * 2)];
    for (int i = 0; i < digest.length; i++) {
      // The byte is widened to int with its sign, so the mask after the unsigned shift keeps only
      // the high nibble. Each byte yields two lowercase characters, high nibble first, 32 in all.
      result[2 * i] = HEX_DIGITS[(digest[i] >>> 4) & 15];
      result[2 * i + 1] = HEX_DIGITS[digest[i] & 15];
    }
    return new String(result);
  }

  /**
   Feeds the bytes of a string into the digest.
   */
  public final void updateWithString(String string) {
    // getBytes uses the platform default charset, so the digest of text outside ASCII depends on
    // that charset.
    byte[] bytes = string.getBytes();
    update(this.state, bytes, bytes.length);
  }

}
