/*
 * Reads and writes one file in a Subversion repository through SVNKit, using the repository URL,
 * credentials and target locations kept in this object's mutable fields. Each operation builds a
 * fresh SVNRepository through getSVNRepository, rooted at repositoryUrl or at a path under it, and
 * authenticates with userName and password. commitObject checks the target locations, then either
 * sends a delta against the file's current HEAD content through modifyFile or adds it as a new
 * file; when tagging is asked for, createTag then copies the committed file under tagPath/tagName.
 * The other public methods return file bytes at a revision, revision histories, directory listings
 * or the file's last changed revision. The setters must be called first, because the methods read
 * the fields at call time.
 */
package com.evravan.base.util;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.exception.BaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNFileRevision;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNCopyClient;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Each instance describes one target; changing a field between calls redirects every later call.
 */
public final class SVNUtils {

	/**
	 * Other paths are appended to this URL after a "/" separator.
	 */
	private String repositoryUrl;
	private String userName;
	private String password;
	/**
	 * A repository-relative directory such as "a/b"; modifyFile opens each of its segments in
	 * turn.
	 */
	private String dirPath;
	private String fileName;
	private String tagPath;
	private String tagName;
	/**
	 * A suffix added to fileName by getObjectRevisions when fileName does not already end with it.
	 */
	private String objectType;

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl =  repositoryUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName =  userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password =  password;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath =  dirPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName =  fileName;
	}

	public String getTagPath() {
		return tagPath;
	}

	public void setTagPath(String tagPath) {
		this.tagPath =  tagPath;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName =  tagName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType =  objectType;
	}

	/**
     * Commit the object to the repository
     *
     * @throws BusinessException
     * @throws BaseException
     */
	public SVNCommitInfo commitObject(byte[] serContent, String description, String tagEnableFlag)
			throws BusinessException, BaseException {
		SVNCommitInfo commitInfo = null;
		SVNNodeKind nodeKind = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			SVNRepositoryFactoryImpl.setup();
			DAVRepositoryFactory.setup();
			// mkdir creates only the last level of the JVM temp directory, not missing parents.
			checkIfTempDirectoryExists();
			SVNRepository repository = getSVNRepository(repositoryUrl);

			// The tag checks run only when tagPath is set and the flag is exactly "Y"; in that
			// branch dirPath itself is not checked, otherwise dirPath must already be a directory
			// at HEAD.
			if ((tagPath != null) && (tagEnableFlag != null && tagEnableFlag.equals("Y"))) {
				// Revision -1 means HEAD. A file of the same name already under tagPath/tagName
				// stops the call before anything is committed.
				nodeKind = repository.checkPath(tagPath + "/" + tagName + "/" + fileName, -1);

				if (nodeKind == SVNNodeKind.FILE) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.error.TagNameExist");
					businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}

				// The tag directory itself must already exist; createTag makes the tag's own folder
				// under it.
				nodeKind = repository.checkPath(tagPath, -1);

				if (nodeKind != SVNNodeKind.DIR) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.error.FileNotFound");
					businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			} else {
				nodeKind = repository.checkPath(dirPath, -1);

				if (nodeKind != SVNNodeKind.DIR) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.error.PathNotFound");
					businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}

			// Whether dirPath/fileName is a file at HEAD decides between sending a delta against
			// it and adding it as a new file.
			nodeKind = repository.checkPath(dirPath + "/" + fileName, -1);
			if (nodeKind == SVNNodeKind.FILE) {
				SVNProperties svnProp = new SVNProperties();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The current HEAD bytes become the base for the delta, so only the changed bytes
				// are sent.
				repository.getFile(dirPath + "/" + fileName, -1, svnProp, baos);
				byte[] oldData = baos.toByteArray();
				ISVNEditor editor = repository.getCommitEditor(description, null, true, new CommitMediator());
				commitInfo = modifyFile(editor, fileName, oldData, serContent);
			} else if (nodeKind == SVNNodeKind.NONE || nodeKind == SVNNodeKind.UNKNOWN) {
				ISVNEditor editor = repository.getCommitEditor(description, null, true, new CommitMediator());
				// One openDir for dirPath plus the root makes two open levels, matched by the two
				// closeDir calls below.
				editor.openRoot(-1);
				editor.openDir(dirPath, -1);
				editor.addFile(dirPath + "/" + fileName, null, -1);
				editor.applyTextDelta(dirPath + "/" + fileName, null);
				SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator();
				// Without a base stream the full content is sent; the returned MD5 checksum goes
				// to closeFile so the server can verify what it received.
				String checkSum = deltaGenerator.sendDelta(dirPath + "/" + fileName, new ByteArrayInputStream(serContent), editor, true);
				editor.closeFile(dirPath + "/" + fileName, checkSum);
				editor.closeDir();
				editor.closeDir();
				// closeEdit commits the transaction and returns the new revision's info.
				commitInfo = editor.closeEdit();
			} else {
				// Any other node kind, such as a directory at that path, commits nothing and
				// returns null, so callers must handle null.
				return null;
			}

			if ((tagPath != null) && (tagEnableFlag != null && tagEnableFlag.equals("Y"))) {
				// When tagging, the returned info is that of the tag copy, not of the file commit.
				commitInfo = createTag(tagName);
			}
		} catch (BusinessException e) {
			// A BusinessException is rethrown unchanged so its MessageVO reaches the caller; SVN
			// and IO failures are wrapped in BaseException.
			throw e;
		} catch (SVNException | IOException exe) {
			throw new BaseException(exe);
		}
		return commitInfo;
	}

	/**
	 * Every openDir must be matched by a closeDir before the root is closed. For dirPath "a/b",
	 * split gives ["a","b"]: "a" and "a/b" are opened, two closes, then one close for the root.
	 */
	private SVNCommitInfo modifyFile(ISVNEditor editor, String filePath, byte[] oldData, byte[] newData) throws SVNException {
		String[] dirArray = new String[0];
		editor.openRoot(-1);
		// A dirPath without "/" is opened in a single step; dirArray then stays empty, so the
		// closing code takes its else branch and closes once.
		if ((dirPath != null) && (dirPath.indexOf("/") != -1)) {
			dirArray = dirPath.split("/");
			if ((dirArray != null) && (dirArray.length > 0)) {
				for (int i = 0; i < dirArray.length; i++) {
					// Opens each prefix in turn: for "a/b", i=0 opens "a" and i=1 opens "a/b".
					editor.openDir(String.join("/", Arrays.copyOfRange(dirArray, 0, i + 1)), -1);
				}
			}

		} else {
			editor.openDir(dirPath, -1);
		}
		editor.openFile(dirPath + "/" + filePath, -1);
		editor.applyTextDelta(dirPath + "/" + filePath, null);
		SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator();
		// The delta is computed from the old bytes, starting at offset 0, to the new bytes; the
		// checksum is that of the new content.
		String checksum = deltaGenerator.sendDelta(dirPath + "/" + filePath, new ByteArrayInputStream(oldData), 0, new ByteArrayInputStream(newData), editor, true);
		editor.closeFile(dirPath + "/" + filePath, checksum);
		if ((dirArray != null) && (dirArray.length > 0)) {
			for (int i = 0; i < dirArray.length; i++) {
				editor.closeDir();
			}
		} else {
			editor.closeDir();
		}
		// Closes the root opened by openRoot.
		editor.closeDir();
		return editor.closeEdit();
	}

	/**
     * Retrieve the revisions of an object
     *
     * @throws Exception
     */
	public SVNFileRevision[] getObjectRevisions() throws Exception {
		DAVRepositoryFactory.setup();

		SVNFileRevision[] svnFileRev = null;
		String fileFullName = "";
		try {

			// Rooted at dirPath, so the file name below is resolved relative to that directory.
			SVNRepository repository = getSVNRepository(repositoryUrl +"/"+ dirPath);
			ArrayList<SVNFileRevision> revisionList = new ArrayList<SVNFileRevision>();
			// For fileName "report" and objectType ".xml" the name becomes "report.xml";
			// "report.xml" stays as it is, and a null or empty objectType leaves fileName
			// unchanged.
			if ((objectType != null) && !(objectType.equals(""))) {
				if (fileName.endsWith(objectType)) {
					fileFullName = fileName;
				} else {
					fileFullName = fileName + objectType;
				}
			} else {
				fileFullName = fileName;
			}
			// Collects every revision from 0 to the latest in which the file changed.
			repository.getFileRevisions(fileFullName, revisionList, 0, repository.getLatestRevision());
			if (revisionList.size() > 0) {
				// Reversing the natural order of SVNFileRevision puts the newest revision first.
				Collections.sort(revisionList, Collections.reverseOrder());
				svnFileRev = new SVNFileRevision[revisionList.size()];
				revisionList.toArray(svnFileRev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no revision was found or when any exception was caught and printed.
		return svnFileRev;
	}

	/**
     * Get the object based on the revision of an object
     *
     * @throws Exception
     */
	public byte[] getObjectFromRepository(long revision) throws Exception {
		DAVRepositoryFactory.setup();
		SVNRepository repository = getSVNRepository(repositoryUrl +"/"+ dirPath);

		// Stays empty unless the path is a file at that revision; a missing path and a directory
		// both return an empty array.
		byte[] buff = new byte[0];
		if (repository != null) {
			// A revision of -1 reads HEAD.
			SVNNodeKind nodeKind = repository.checkPath(fileName, revision);
			if (nodeKind == SVNNodeKind.NONE) {
			} else if (nodeKind == SVNNodeKind.DIR) {
			} else if (nodeKind == SVNNodeKind.FILE) {
				SVNProperties svnProp = new SVNProperties();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				repository.getFile(fileName, revision, svnProp, baos);
				buff = baos.toByteArray();
			}
		}
		return buff;
	}

	/**
     * Get the object based on the tag location of an object
     *
     * @throws Exception
     */
	public byte[] getObjectFromTag(long revision) throws Exception {
		DAVRepositoryFactory.setup();
		// Rooted at tagPath/tagName, the folder that createTag copies the file into.
		SVNRepository repository = getSVNRepository(repositoryUrl +"/"+ tagPath +"/"+ tagName);
		byte[] buff = new byte[0];
		if (repository != null) {
			SVNNodeKind nodeKind = repository.checkPath(fileName, revision);
			if (nodeKind == SVNNodeKind.NONE) {
			} else if (nodeKind == SVNNodeKind.DIR) {
			} else if (nodeKind == SVNNodeKind.FILE) {
				SVNProperties svnProp = new SVNProperties();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				repository.getFile(fileName, revision, svnProp, baos);
				buff = baos.toByteArray();
			}

		}
		return buff;
	}

	/**
     * Create the tag to the repository
     *
     * @throws SVNException
     */
	public SVNCommitInfo createTag(String tagName) throws SVNException {

		SVNCommitInfo info = null;
		SVNRepository repository = getSVNRepository(repositoryUrl);
		// Reuses the authentication manager from a repository built by getSVNRepository, so the
		// copy uses the same credentials; a null options argument leaves the client's defaults in
		// place.
		SVNClientManager clientManager = SVNClientManager.newInstance(null, repository.getAuthenticationManager());
		SVNCopyClient copyClient = clientManager.getCopyClient();

		// With dirPath "a/b", fileName "f", tagPath "tags" and tagName "v1", the source is
		// repositoryUrl/a/b/f and the destination is repositoryUrl/tags/v1/f.
		String source = repositoryUrl + "/" + dirPath + "/" + fileName;
		String destination = repositoryUrl + "/" + tagPath + "/" + tagName;
		destination = destination + "/" + fileName;

		SVNURL srcURL = SVNURL.parseURIEncoded(source);
		SVNURL dstURL = SVNURL.parseURIEncoded(destination);

		// Both the peg and the operative revision are HEAD, so the file's latest committed content
		// is copied.
		SVNCopySource copySource = new SVNCopySource(SVNRevision.HEAD, SVNRevision.HEAD, srcURL);
		// With tagPath null nothing is copied and null is returned; otherwise the call copies
		// rather than moves, creates missing parents and fails if the destination already exists.
		if (tagPath != null) {
			// The tag's folder under tagPath is made with the copy.
			info = copyClient.doCopy(new SVNCopySource[] { copySource }, dstURL, false, true, true, "message", null);
		}

		return info;
	}

	/**
     * Get the repositoryobject under the tag name
     *
     * @throws Exception
     */
	public SVNFileRevision[] getObjectsUnderTagName(String tagName) throws Exception {
		DAVRepositoryFactory.setup();
		SVNFileRevision[] svnFileRev = null;
		// The tagName parameter, not the field, picks the tag folder; unlike getObjectRevisions,
		// the list is not re-sorted, and null is returned when it is empty.
		SVNRepository repository = getSVNRepository(repositoryUrl +"/"+tagPath+"/"+ tagName);
		ArrayList<SVNFileRevision> revisionList = new ArrayList<SVNFileRevision>();
		repository.getFileRevisions(fileName, revisionList, 0, repository.getLatestRevision());
		if (revisionList.size() > 0) {
			svnFileRev = new SVNFileRevision[revisionList.size()];
			revisionList.toArray(svnFileRev);
		}
		return svnFileRev;
	}

	/**
     * Returns the SVNRepository at the URL, repositoryUrl or a path under it; the field itself is
     * left as it is
     *
     * @throws SVNException
     */
	private SVNRepository getSVNRepository(String url) throws SVNException {
		SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
		// The credentials are read from the fields at each call.
		ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(userName, password);
		repository.setAuthenticationManager(authManager);
		return repository;
	}

	/**
     * Checks whether the temporary directory exists
     *
     * @throws IOException
     */
	private void checkIfTempDirectoryExists() throws IOException {

		String tmpDir = System.getProperty("java.io.tmpdir");
		File f = new File(tmpDir);
		if (!f.exists()) {
			f.mkdir();

		}
	}

	/**
     * Checks whether the path exists
     *
     * @throws SVNException
     */
	public boolean checkPathIfExists(String path) throws SVNException {
		DAVRepositoryFactory.setup();
		try {
			SVNRepository repository = getSVNRepository(repositoryUrl);

			@SuppressWarnings("rawtypes")
			Collection entries = repository.getDir(path, -1, null,
					(Collection) null);

			@SuppressWarnings("rawtypes")
			Iterator iterator = entries.iterator();
			if (iterator.hasNext()) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			System.out.println("Check Path If Exists: "+e.getMessage());
			return false;
		}

	}

	public Collection<?> listEntries() throws SVNException {
		DAVRepositoryFactory.setup();
		// Lists the entries directly under tagPath at HEAD, which are the tag folders; the result
		// is null if the listing fails.
		String path = tagPath;
		@SuppressWarnings("rawtypes")
		Collection entries = null;
		try {

			SVNRepository repository = getSVNRepository(repositoryUrl);
			entries = repository.getDir(path, -1, null, (Collection) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}

	public long getLatestRevision() {
		long revisionNo = 0;
		try {
			SVNRepository repository = getSVNRepository(repositoryUrl + "/" + dirPath);
			// The entry's revision is the last one in which the file changed, not the repository's
			// HEAD; 0 is returned when there is no entry or an error occurs.
			SVNDirEntry entry = repository.info(fileName, -1);
			if (entry != null) {
				revisionNo = entry.getRevision();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return revisionNo;
	}
}
