// Stand-in type of the outside billing library, which is not part of this program.
package com.vellafen.billing;

public class Inventory {
}
