package com.mellerex.runner.activity;

import static org.junit.Assert.assertNotNull;

import com.mellerex.runner.AppTest;

import org.junit.Test;

public class SmokeTest extends AppTest {
	@Test
	public void logsInFromTheLauncher() throws Exception {
		account("13900000001", "secret1", "Ann");
		assertNotNull(login("13900000001", "secret1"));
	}
}
