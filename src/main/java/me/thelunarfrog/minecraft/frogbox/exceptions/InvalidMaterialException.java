/*
 * Throwable that logs the invalid material name as a severe message when constructed, keeping no
 * message itself.
 */
package main.java.me.thelunarfrog.minecraft.frogbox.exceptions;

import main.java.me.thelunarfrog.minecraft.frogbox.FrogBox;

public class InvalidMaterialException extends Throwable {
	
	public InvalidMaterialException(String mat){
		FrogBox.severe("The material " + mat + " is invalid!");
	}
	
}
