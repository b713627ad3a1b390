/*
 * Binds TypeCapture's type argument to ArrayList<Object> through an empty subclass.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import java.util.ArrayList;

import reflection.TypeCapture;

class ArrayListTypeToken extends TypeCapture<ArrayList<Object>> {}
