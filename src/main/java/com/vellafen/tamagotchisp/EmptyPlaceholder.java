package com.vellafen.tamagotchisp;

/**
 * 特に意味はないダミークラス。
 */
public class EmptyPlaceholder {
}
