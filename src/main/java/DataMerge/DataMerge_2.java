/*
 * Reads repository name, branch, a file name and a project folder from the first four arguments
 * and echoes them. It then sparse-pulls that folder's src/test/java/Data tree into a new
 * FSourceClone directory. checkGit picks the shell first, and fnDownloadExcel builds the remote
 * URL from the user-name field and runs init, sparse-checkout setup and pull in one shell call.
 */
package DataMerge;

import java.io.File;
import java.io.IOException;

public class DataMerge_2 
{	
	public static String ACF2 = System.getProperty("user.home").split("\\\\")[2];
	int BUFFER_SIZE = 10240;
	
	public static void main(String[] args) throws IOException 
	{
		 String shPath = checkGit();
		 
		 // At least four arguments are needed; with fewer, an ArrayIndexOutOfBoundsException is
		 // thrown here before any git work starts.
		 System.out.println(args[0]);
		 System.out.println(args[1]);
		 System.out.println(args[2]);
		 System.out.println(args[3]);

		 fnDownloadExcel(shPath, args[0], args[1],args[2], args[3]);
	}
	
	// Locates a git sh.exe from SourceTree or a Git for Windows install
	private static String checkGit() 
	{
		String userShPath = "C:\\Users\\"+ACF2+"\\AppData\\Local\\Atlassian\\SourceTree\\git_local\\bin\\sh.exe";
		String gitShPath  = "C:\\Program Files\\Git\\bin\\sh.exe";
		String gitX86ShPath  = "C:\\Program Files (x86)\\Git\\bin\\sh.exe";

		String shellPath="";

		File userShFile = new File(userShPath);
		File gitShFile = new File(gitShPath);
		File gitX86ShFile = new File(gitX86ShPath);

		if(userShFile.exists()) 
		{
			shellPath = userShPath;
		} 
		else if(gitShFile.exists()) 
		{
			shellPath = gitShPath;
		} 
		else if(gitX86ShFile.exists()) 
		{
			shellPath = gitX86ShPath;
		} 
		else 
		{
			shellPath = "Not Found";
		}
		return shellPath;
	}
	
	private static void fnDownloadExcel(String shPath, String strRepoName,String strBranchName,String strORFileName,String strFolder) throws IOException
	{
				//-----------Using git shell to execute git using sparse checkout-------------------//
				String gitPath = "http://"+ACF2+"@git.internal.example:7990/scm/tcoe/"+strRepoName+".git";
				// This is echoed into .git/info/sparse-checkout, so the pull only fills paths
				// under this folder; the trailing space keeps it apart from the >> redirect in the
				// command.
				String gitFolderPath = strFolder+"/src/test/java/Data/* ";
				
				Runtime rt = Runtime.getRuntime();
				try 
				{
					Process p = rt.exec("\""+shPath+"\" --login -i -c \"mkdir FSourceClone; cd FSourceClone; git init; git remote add origin "+gitPath + "; git config core.sparsecheckout true; echo "+gitFolderPath+" >> .git/info/sparse-checkout; git pull origin "+strBranchName+"\"");
					// waitFor blocks until the shell exits. Its status reflects only the final git
					// pull, and a non-zero value is rethrown into the catch below, which exits
					// with 1.
					if(p.waitFor() != 0) throw new IOException("git exited with status "+p.exitValue());
					System.out.println("Done");
				} 
				catch (Exception e) 
				{
					System.out.println(e.toString());
					System.out.println("Some problem occured while performing operation.");
					System.exit(1);
				}		
	}

}
