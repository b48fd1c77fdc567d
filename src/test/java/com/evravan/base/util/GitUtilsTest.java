/*
 * Runs GitUtils against a bare repository that JGit creates in a temporary folder and reaches
 * through a file URI. One GitUtils clone commits, tags and pushes. The test then reads the bare
 * repository directly, and also through a second clone that only sees a later commit after it
 * pulls.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.junit.Test;

public class GitUtilsTest {

	private static final byte[] V1 = "version one".getBytes(StandardCharsets.UTF_8);
	private static final byte[] V2 = "version two".getBytes(StandardCharsets.UTF_8);

	@Test
	public void commitsTagsPushesAndReadsRevisions() throws Exception {
		File work = Files.createTempDirectory("git").toFile();
		File bare = new File(work, "remote.git");
		// A bare repository can take pushes to master; it is closed at once because GitUtils opens
		// it through the URI.
		Git.init().setBare(true).setDirectory(bare).call().getRepository().close();
		String remote = bare.toURI().toString();

		// GitUtils works in its own clone folder; "pw" is the password it is given.
		GitUtils git = new GitUtils(new File(work, "clone").getPath(), remote, "pw");
		assertTrue(git.validateGit(remote, "user", "pw"));
		ObjectId first = git.commitObject("page.xml", "pw", "first version", "v1", "release one", V1);
		// A null tag name and message commit without tagging.
		ObjectId second = git.commitObject("page.xml", "pw", "second version", null, null, V2);

		Repository remoteRepository = Git.open(bare).getRepository();
		// The remote master already points at the second commit, so commitObject pushes as well as
		// commits.
		assertEquals(second, remoteRepository.resolve("refs/heads/master"));
		assertNotNull(remoteRepository.getRef("refs/tags/v1"));
		remoteRepository.close();
		assertArrayEquals(V2, git.getLatestRevision("page.xml"));
		assertArrayEquals(V1, git.getSpecificRevision("page.xml", first.getName()));
		// A revision can be named by its commit id or by its tag.
		assertArrayEquals(V1, git.getSpecificRevision("page.xml", "v1"));
		String log = git.getLog("page.xml");
		assertTrue(log.contains(first.getName()) && log.contains(second.getName()));
		assertTrue(new String(git.getTagInfo("v1"), StandardCharsets.UTF_8).contains("release one"));
		assertTrue(git.getStatus().isClean());
		git.addTag("v2", "release two");
		// addTag tags the current head; "^{commit}" resolves the annotated tag to that commit.
		assertEquals(second, git.getGit().getRepository().resolve("v2^{commit}"));

		GitUtils other = new GitUtils(new File(work, "other").getPath(), remote, "pw");
		// A fresh clone sees the second commit at once, but the third commit only after pull.
		assertArrayEquals(V2, other.getLatestRevision("page.xml"));
		git.commitObject("page.xml", "pw", "third version", null, null, V1);
		other.pull("pw");
		assertArrayEquals(V1, other.getLatestRevision("page.xml"));
	}
}
