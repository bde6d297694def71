package com.mellerex.runner.mode;

/**
 * 临时的Data
 * 
 */
public class TemporaryData {

}
