/*
 * Holds the progress of one MD5 computation: the partly filled 64-byte input block, the byte count
 * fed so far and four chaining words that start at MD5's standard initial values.
 */
package com.telsaza.util;

final class Md5State {
  byte[] buffer;
  long count;
  int[] state;

  public Md5State() {
    this.buffer = new byte[64];
    this.count = 0;
    this.state = new int[4];
    this.state[0] = 1732584193;
    this.state[1] = -271733879;
    this.state[2] = -1732584194;
    this.state[3] = 271733878;
  }

  /**
   * Copy constructor that does a deep copy.
   */
  public Md5State( Md5State old ) {
  this();
    int i;
    for ( i = 0; i < this.buffer.length; ++i ) {
      this.buffer[ i ] = old.buffer[ i ];
    }
    for ( i = 0; i < this.state.length; ++i ) {
      this.state[ i ] = old.state[ i ];
    }
    this.count = old.count;
  }

}
