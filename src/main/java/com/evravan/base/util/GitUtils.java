/*
 * Keeps a local working copy of a remote repository through a JGit handle and moves single files
 * in and out of it. The constructor clones the remote into a missing directory or opens an
 * existing one, and stores the handle in the git field. Every instance method except validateGit
 * reads that field, so it must be set by the constructor or setGit first. commitObject writes
 * bytes to a file, then stages, commits, optionally tags and pushes it. getLatestRevision and
 * getSpecificRevision read a file's bytes back from a commit through getFileFromRepo, and clone,
 * push and pull install an SSH session factory that answers with the given password.
 */
package com.evravan.base.util;

import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.PullCommand;
import org.eclipse.jgit.api.PushCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.TagCommand;
import org.eclipse.jgit.api.errors.CanceledException;
import org.eclipse.jgit.api.errors.ConcurrentRefUpdateException;
import org.eclipse.jgit.api.errors.DetachedHeadException;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidConfigurationException;
import org.eclipse.jgit.api.errors.InvalidRemoteException;
import org.eclipse.jgit.api.errors.InvalidTagNameException;
import org.eclipse.jgit.api.errors.NoHeadException;
import org.eclipse.jgit.api.errors.NoMessageException;
import org.eclipse.jgit.api.errors.RefNotFoundException;
import org.eclipse.jgit.api.errors.RejectCommitException;
import org.eclipse.jgit.api.errors.TransportException;
import org.eclipse.jgit.api.errors.UnmergedPathsException;
import org.eclipse.jgit.api.errors.WrongRepositoryStateException;
import org.eclipse.jgit.errors.AmbiguousObjectException;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.errors.RevisionSyntaxException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.JschConfigSessionFactory;
import org.eclipse.jgit.transport.OpenSshConfig;
import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;

public final class GitUtils {
	
	/**
	 * Stays null after the no-argument constructor until setGit is called; the methods dereference
	 * it without a check.
	 */
	private Git git=null;

	public Git getGit() {
		return git;
	}

	public void setGit(Git git) {
		this.git = git;
	}

	public GitUtils() {
		
	}
	
	/**
	 * Only existence is tested: any existing directory is opened as a repository, and its remote
	 * is not compared with remotePath.
	 */
	public GitUtils(String dirPath, String remotePath, String password) throws IOException, InvalidRemoteException, TransportException, GitAPIException {
		File filePath = new File(dirPath);
		if(!filePath.exists()) {
			cloneRepository(dirPath, remotePath, password);
		} else {
			git = Git.open(new File(dirPath));
		}
	}
	
	/**
	 * The result comes only from ls-remote succeeding, so a failure arrives as an exception and
	 * the method never returns false. It uses username and password credentials and does not touch
	 * the git field.
	 */
	public boolean validateGit(String repositoryPath, String username, String password)
			throws InvalidRemoteException, TransportException, GitAPIException {
		LsRemoteCommand lsRemoteCommand = Git.lsRemoteRepository().setRemote(repositoryPath)
				.setCredentialsProvider(new UsernamePasswordCredentialsProvider(username, password));
		lsRemoteCommand.call();
		return true;
	}

	private void cloneRepository(String localPath, String remotePath, String password) throws IOException, InvalidRemoteException, TransportException, GitAPIException {
		// SshSessionFactory.setInstance is static, so this replaces the factory for every JGit SSH
		// connection in the process, and the password is offered to any host.
		SshSessionFactory.setInstance(new JschConfigSessionFactory() {
			protected void configure(OpenSshConfig.Host host, Session session) {
				session.setPassword(password);
			}
		});
		git = Git.cloneRepository().setURI(remotePath).setDirectory(new File(localPath)).call();
	}

	private void add(String fileName) throws GitAPIException {
		git.add().addFilepattern(fileName).call();
	}

	public void addTag(String tagName, String message) throws ConcurrentRefUpdateException, InvalidTagNameException, NoHeadException, GitAPIException {
		TagCommand tagcmd = git.tag().setName(tagName).setMessage(message);
		tagcmd.call();
	}

	/**
	 * Records only what add has already staged.
	 */
	private RevCommit commit(String message) throws NoHeadException, NoMessageException, UnmergedPathsException, ConcurrentRefUpdateException, WrongRepositoryStateException, RejectCommitException, GitAPIException {
		RevCommit commitObj=git.commit().setMessage(message).call();
		return commitObj;
	}

	/**
	 * Prints each status category to standard output before returning the same Status object.
	 */
	public Status getStatus() throws NoWorkTreeException, GitAPIException {
		Status status = git.status().call();
		System.out.println("Added: " + status.getAdded());
		System.out.println("Changed: " + status.getChanged());
		System.out.println("Conflicting: " + status.getConflicting());
		System.out.println("ConflictingStageState: " + status.getConflictingStageState());
		System.out.println("IgnoredNotInIndex: " + status.getIgnoredNotInIndex());
		System.out.println("Missing: " + status.getMissing());
		System.out.println("Modified: " + status.getModified());
		System.out.println("Removed: " + status.getRemoved());
		System.out.println("Untracked: " + status.getUntracked());
		System.out.println("UntrackedFolders: " + status.getUntrackedFolders());
		return status;
	}

	/**
	 * Pushes the current branch and the tags to the remote "origin".
	 */
	private void push(String remotePassword) throws InvalidRemoteException, TransportException, GitAPIException, IOException {
		// Replaces the process-wide SSH factory, as cloneRepository does, so that the push
		// authenticates with this password.
		SshSessionFactory.setInstance(new JschConfigSessionFactory() {
			protected void configure(OpenSshConfig.Host host, Session session) {
				session.setPassword(remotePassword);
			}
		});
		PushCommand cmd=git.push();
		// getFullBranch gives the full ref name, for example "refs/heads/master". That branch and
		// every tag go to the default remote, so a tag just made by addTag goes with it.
		cmd.add(git.getRepository().getFullBranch()).setPushTags();
		cmd.call();
	}

	public void pull(String remotePassword) throws WrongRepositoryStateException, InvalidConfigurationException, DetachedHeadException, InvalidRemoteException, CanceledException, RefNotFoundException, NoHeadException, TransportException, GitAPIException {
		SshSessionFactory.setInstance(new JschConfigSessionFactory() {
			protected void configure(OpenSshConfig.Host host, Session session) {
				session.setPassword(remotePassword);
			}
		});
		PullCommand cmd = git.pull();
		cmd.call();
	}

	/**
	 * The RevWalk parse is used only for the printed line. The returned bytes are the raw content
	 * of the object the ref points at: an annotated tag yields the tag object, while a lightweight
	 * tag yields the commit it names. For an unknown name getRef returns null, and the next line
	 * then fails with a NullPointerException.
	 */
	public byte[] getTagInfo(String tagName) throws IOException {
		RevWalk walk=new RevWalk(git.getRepository());
        Ref annotatedTag = git.getRepository().getRef(tagName);
        RevObject any = walk.parseAny(annotatedTag.getObjectId());
        
        ByteArrayOutputStream baos = null;
        try {
        	System.out.println("Tag: " + any);
    		baos = new ByteArrayOutputStream();
    		ObjectLoader loader = git.getRepository().open(annotatedTag.getObjectId());
    		loader.copyTo(baos);
    		baos.flush();
    		return baos.toByteArray();
        } finally {
			if(walk != null) {
				walk.dispose();
			}
			if(baos != null) {
				baos.close();
			}
		}
	}

	/**
	 * The file is placed beside the .git directory, at the work-tree root, and fileName also
	 * serves as the add pattern, so it must be a path relative to that root. FileOutputStream is
	 * unbuffered, so the written bytes are on disk before add runs, even though the stream is
	 * closed only in the finally block. If any step throws, no commit id is returned.
	 */
	public ObjectId commitObject(String fileName, String remotePassword, String commitMessage, String tagName, String tagMessage, byte[] serContent) throws GitAPIException, MissingObjectException, IOException {
		FileOutputStream fos = null;
		RevCommit cmtObj;
		try {
			fos = new FileOutputStream(new File(git.getRepository().getDirectory().getParent(), fileName));
			fos.write(serContent);
			add(fileName);
			cmtObj=commit(commitMessage);
			// A tag is made only when both texts are non-blank; for example, tagName "v1" with
			// tagMessage "  " skips tagging but still pushes.
			if(tagName!=null && tagMessage!=null && !tagName.trim().equals("") && !tagMessage.trim().equals(""))
				addTag(tagName, tagMessage);
			push(remotePassword);
		} finally {
			if(fos != null) {
				fos.close();
			}
		}
		return cmtObj.getId();
	}

	public byte[] getSpecificRevision(String fileName, String commitStr) throws RevisionSyntaxException, AmbiguousObjectException, IncorrectObjectTypeException, IOException {
		// resolve accepts any revision string, such as a full or abbreviated commit id, a branch
		// name or "HEAD~2".
		ObjectId commitId = git.getRepository().resolve(commitStr);
		return getFileFromRepo(fileName, commitId);
	}

	public byte[] getLatestRevision(String fileName) throws MissingObjectException, IOException {
		ObjectId lastCommitId = git.getRepository().resolve("HEAD");
		return getFileFromRepo(fileName, lastCommitId);
	}

	/**
	 * The walk is recursive, so a nested path such as "conf/app.xml" is found inside subtrees. The
	 * bytes of the first matching entry are returned, and an IllegalStateException is thrown when
	 * nothing matches.
	 */
	private byte[] getFileFromRepo(String fileName, ObjectId commitId) throws MissingObjectException, IncorrectObjectTypeException, IOException {
		ByteArrayOutputStream baos= null;
		RevWalk revWalk=null;
		RevCommit commit=null;
		RevTree tree=null;
		TreeWalk treeWalk=null;
		try {
			baos = new ByteArrayOutputStream();
			
			revWalk = new RevWalk(git.getRepository());
			commit = revWalk.parseCommit(commitId);
			tree = commit.getTree();
			
			treeWalk = new TreeWalk(git.getRepository());
			treeWalk.addTree(tree);
			treeWalk.setRecursive(true);
			treeWalk.setFilter(PathFilter.create(fileName));

			if(!treeWalk.next()) {
				throw new IllegalStateException("Did not find expected file '" + fileName + "'");
			}
	
			// Index 0 refers to the only tree added to the walk.
			ObjectId objectId = treeWalk.getObjectId(0);
			ObjectLoader loader = git.getRepository().open(objectId);
	
			loader.copyTo(baos);
			baos.flush();
		
			return baos.toByteArray();

		} finally {
			if(revWalk != null) {
				revWalk.dispose();
			}
			if(baos != null) {
				baos.close();
			}
		}
	}

	/**
	 * Lists the commits that touch the path, walking back from HEAD, one line per commit. The time
	 * zone is the author's offset in minutes, and the result is empty when no commit touches the
	 * path.
	 */
	public String getLog(String fileName) throws NoHeadException, GitAPIException {
		Iterable<RevCommit> logs = git.log().addPath(fileName).call();
		StringBuffer buffer = new StringBuffer();
		for (RevCommit rev : logs) {
			buffer.append("Commit: " + rev + ", name: " + rev.getName() + ", id: " + rev.getId().getName()
					+ ", Timezone" + rev.getAuthorIdent().getTimeZone() + ", commit Time:" + rev.getCommitterIdent().getWhen() + "\n");
		}
		return buffer.toString();
	}
}
