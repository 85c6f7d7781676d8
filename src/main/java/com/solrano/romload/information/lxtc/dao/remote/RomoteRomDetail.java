/*
 * Declares an empty class with no fields or methods.
 */
package com.solrano.romload.information.lxtc.dao.remote;

public class RomoteRomDetail {
}
