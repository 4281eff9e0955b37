/*
 * Wraps one Thread reference in a field that other package code can replace.
 */
package com.vellafen.tamagotchisp;

// スレッド保持用

class ThreadHolder {

    Thread thread;

    ThreadHolder(Thread t) {
        thread = t;
    }
}
