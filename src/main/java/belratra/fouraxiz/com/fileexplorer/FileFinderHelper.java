package belratra.fouraxiz.com.fileexplorer;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects the absolute paths of matching files directly inside one folder, without descending
 * into subfolders. The scan runs as soon as the object is constructed.
 */
public class FileFinderHelper {

	private File folderPath;
	public static String fileType;

	/**
	 * Shared and only ever appended to here, so each scan adds to the results of earlier ones.
	 */
	public static ArrayList<String> fileBank = new ArrayList<String>();

	// Constructor
	public FileFinderHelper(File Path, String fileType) {
		this.folderPath = Path;
		// This is static as well, so the most recent scan decides how FileImageAdapter renders
		// every entry.
		FileFinderHelper.fileType = fileType;

		find();
	}

	private void find() {

		File[] files = folderPath.listFiles();

		// listFiles returns null for a non-directory or an unreadable folder, and then nothing is
		// added.
		if (files != null) {

			for (File child : files) {
				// check if it's a file
				if (child.isFile()) {

					// Directories are skipped.
					// Add the file if its extension matches the requested type.

					String path = child.getName();

					// Matching is case-sensitive. Images and ".mkv" video are matched in both cases.
					if (fileType.equals("images")) {

						if (path.endsWith(".jpg") || path.endsWith(".png")
								|| path.endsWith(".jpeg") || path.endsWith(".JPG")
								|| path.endsWith(".PNG") || path.endsWith(".JPEG")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("video")) {

						if (path.endsWith(".mp4") || path.endsWith(".wmv")
								|| path.endsWith(".MKV") || path.endsWith(".mkv")
								|| path.endsWith(".3gp")
								|| path.endsWith(".ogg") || path.endsWith(".wav")

								|| path.endsWith(".mov")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("audio")) {

						if (path.endsWith(".mp3")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("doc")) {

						if (path.endsWith(".txt") || path.endsWith(".word")
								|| path.endsWith(".excel") || path.endsWith(".html")
								|| path.endsWith(".pdf") || path.endsWith(".ppt")
								|| path.endsWith(".vcf") || path.endsWith(".doc")
								|| path.endsWith(".docx") || path.endsWith(".xlsx")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("Installed Apps")) {

						if (path.endsWith(".apk")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("Archives")) {

						if (path.endsWith(".zip") || path.endsWith(".rar")) {
							fileBank.add(child.getAbsolutePath());  }

						}
					else if (fileType.equals("apks")) {

						if (path.endsWith(".apk")){
							fileBank.add(child.getAbsolutePath());
						}



					}
				}
			}

		}
	}
}
