package com.telsaza.util;

/**
 * Names the sound effects that SoundManager maps to loaded samples.
 */
public enum SoundEffect
{
    Click,
    Pokl,
    Crash,
    Pluh,
    Fon,
    SpinMah,
    Message,
    DinDin,
    Fish,
    Katushka, 
    CrashLes, 
    Kassa
}
