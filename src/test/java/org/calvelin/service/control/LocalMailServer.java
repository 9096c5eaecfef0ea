package org.calvelin.service.control;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * A mail server on localhost for the tests and for runs by hand: SMTP on 3025 and IMAPS on 3993,
 * with the account user@localhost (password secret) and its Spam folder. The program reaches it
 * with -Dmail.imaps.port=3993 -Dmail.imaps.ssl.trust=* and an account with Server localhost,
 * Port 3025, SSL false.
 */
public class LocalMailServer
{
	public static final String ACCOUNT = "user@localhost";
	public static final String PASSWORD = "secret";

	public static GreenMail start() throws Exception
	{
		// The GreenMail test setups listen on 3025 for SMTP and 3993 for IMAPS, matching the class
		// comment.
		final GreenMail mail = new GreenMail(new ServerSetup[] {ServerSetupTest.SMTP, ServerSetupTest.IMAPS});
		mail.start();
		final GreenMailUser user = mail.setUser(ACCOUNT, ACCOUNT, PASSWORD);
		// The Spam folder exists from the start, not only after first use.
		mail.getManagers().getImapHostManager().createMailbox(user, "Spam");
		return mail;
	}

	public static void main(final String[] args) throws Exception
	{
		start();
		System.out.println("Mail server: SMTP localhost:3025, IMAPS localhost:3993, account " + ACCOUNT + " / " + PASSWORD);
		// Joining the current thread never returns, so the server runs until the process is
		// stopped.
		Thread.currentThread().join();
	}
}
