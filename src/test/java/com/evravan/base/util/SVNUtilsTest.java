/*
 * Drives SVNUtils, whose repository URL, folder, file name, tag path and tag name are set through
 * setters and read by each later call. The test creates the trunk/nested and tags folders, commits
 * and tags page.xml, reads revisions and tags back, and then checks the message key each failed
 * commit carries. Changing a setter between steps changes what the next call works on.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;

import com.evravan.appplatform.exception.BusinessException;

/**
 * SVNUtils on a repository SVNKit makes on disk, reached by file://.
 */
public class SVNUtilsTest {

	private static final byte[] V1 = "version one".getBytes(StandardCharsets.UTF_8);
	private static final byte[] V2 = "version two".getBytes(StandardCharsets.UTF_8);

	/**
	 * Commits with tagging ("Y") and expects a BusinessException carrying the given message key.
	 */
	private static void expectError(SVNUtils svn, String key) throws Exception {
		try {
			svn.commitObject(V1, "refused", "Y");
			fail("committed although " + key);
		} catch (BusinessException expected) {
			assertEquals(key, expected.getMessageVO().getMessage());
		}
	}

	@Test
	public void commitsTagsAndReadsRevisions() throws Exception {
		FSRepositoryFactory.setup();
		File dir = Files.createTempDirectory("svn").toFile();
		SVNURL url = SVNRepositoryFactory.createLocalRepository(dir, true, false);
		SVNClientManager.newInstance().getCommitClient().doMkDir(new SVNURL[] { url.appendPath("trunk/nested", false),
				url.appendPath("tags", false) }, "layout", null, true);

		SVNUtils svn = new SVNUtils();
		svn.setRepositoryUrl(url.toString());
		svn.setDirPath("trunk");
		svn.setFileName("page.xml");
		svn.setTagPath("tags");
		svn.setTagName("rel-1");
		// "N" adds the file without tagging; "Y" then updates it and tags it as rel-1.
		SVNCommitInfo added = svn.commitObject(V1, "add", "N");
		SVNCommitInfo tagged = svn.commitObject(V2, "update and tag", "Y");
		// After the tagged commit, the returned revision is one past getLatestRevision; after the
		// untagged commit below they are equal.
		assertEquals(tagged.getNewRevision(), svn.getLatestRevision() + 1);
		assertEquals(2, svn.getObjectRevisions().length);
		assertArrayEquals(V1, svn.getObjectFromRepository(added.getNewRevision()));
		// -1 reads the head revision.
		assertArrayEquals(V2, svn.getObjectFromRepository(-1));
		assertNotNull(svn.getObjectsUnderTagName("rel-1"));
		svn.createTag("v2");
		assertNotNull(svn.getObjectsUnderTagName("v2"));
		List<String> tags = new ArrayList<>();
		for (Object entry : svn.listEntries())
			tags.add(((SVNDirEntry) entry).getName());
		// listEntries lists only what lies under the tag path.
		assertEquals(2, tags.size());
		assertTrue(tags.contains("rel-1") && tags.contains("v2"));
		assertTrue(svn.checkPathIfExists("trunk"));
		assertFalse(svn.checkPathIfExists("branches"));
		// Tagging as rel-1 again fails because that tag exists.
		expectError(svn, "key.error.TagNameExist");

		svn.setDirPath("trunk/nested");
		svn.commitObject(V1, "add nested", "N");
		SVNCommitInfo nested = svn.commitObject(V2, "update nested", "N");
		assertEquals(nested.getNewRevision(), svn.getLatestRevision());
		assertArrayEquals(V2, svn.getObjectFromRepository(-1));

		svn.setDirPath("missing");
		svn.setTagName("v3");
		svn.setTagPath("releases");
		// With a missing folder and a tag path of "releases" the key is FileNotFound; with no tag
		// path it is PathNotFound.
		expectError(svn, "key.error.FileNotFound");
		svn.setTagPath(null);
		expectError(svn, "key.error.PathNotFound");

		svn.setTagPath("tags");
		svn.setTagName("rel-1");
		// The file under tag rel-1 holds V2.
		assertArrayEquals(V2, svn.getObjectFromTag(-1));
		assertEquals(url.toString(), svn.getRepositoryUrl());
	}
}
