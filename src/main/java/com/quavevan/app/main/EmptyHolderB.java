/*
 * Declares an empty package-private class with no fields or methods of its own.
 */
package com.quavevan.app.main;

class EmptyHolderB {

}
