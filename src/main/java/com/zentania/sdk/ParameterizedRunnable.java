package com.zentania.sdk;

abstract class ParameterizedRunnable implements Runnable {

    public Object[] args;

    public Object data;
    
    public void runWithData(Object data) {
	this.data = data;
	run();
    }
    
    public void runWithArgs(Object... args) {
	this.args = args;
	run();
    }
}
