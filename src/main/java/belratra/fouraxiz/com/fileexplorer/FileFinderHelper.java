/*
 * Collects the absolute paths of files in one folder whose names fit a category. The constructor
 * stores the folder and category and searches at once. Only direct children are read; directories
 * are skipped and subfolders are not entered. fileType and fileBank are static, so every instance
 * overwrites the category read by FileImageAdapter and appends to the same list. Paths from
 * earlier searches stay there.
 */
package belratra.fouraxiz.com.fileexplorer;

import java.io.File;
import java.util.ArrayList;

public class FileFinderHelper {

	private File folderPath;
	/**
	 * The category string is compared with equals, so it must exactly match one of the names
	 * tested in find; any other value adds nothing.
	 */
	public static String fileType;

	public static ArrayList<String> fileBank = new ArrayList<String>();

	// Constructor
	public FileFinderHelper(File folderPath, String fileType) {
		this.folderPath = folderPath;
		FileFinderHelper.fileType = fileType;

		find();
	}

	private void find() {

		// listFiles returns null when the folder is not a directory or cannot be read, and the
		// null check then leaves fileBank as it was.
		File[] files = folderPath.listFiles();

		if (files != null) {

			for (File child : files) {
				// check if it's a file
				if (child.isFile()) {

					// Directories are skipped.
					// Add the file if its extension matches the requested type.

					String name = child.getName();

					// Matching is case-sensitive. Images and ".mkv" video are matched in both cases.
					if (fileType.equals("images")) {

						if (name.endsWith(".jpg") || name.endsWith(".png")
								|| name.endsWith(".jpeg") || name.endsWith(".JPG")
								|| name.endsWith(".PNG") || name.endsWith(".JPEG")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("video")) {

						if (name.endsWith(".mp4") || name.endsWith(".wmv")
								|| name.endsWith(".MKV") || name.endsWith(".mkv")
								|| name.endsWith(".3gp")
								|| name.endsWith(".ogg") || name.endsWith(".wav")

								|| name.endsWith(".mov")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("audio")) {

						if (name.endsWith(".mp3")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("doc")) {

						// A name such as "report.PDF" is not collected, because this category only
						// matches lowercase extensions.
						if (name.endsWith(".txt") || name.endsWith(".word")
								|| name.endsWith(".excel") || name.endsWith(".html")
								|| name.endsWith(".pdf") || name.endsWith(".ppt")
								|| name.endsWith(".vcf") || name.endsWith(".doc")
								|| name.endsWith(".docx") || name.endsWith(".xlsx")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("Installed Apps")) {

						// "Installed Apps" and "apks" both collect .apk files, so either category
						// yields the same paths.
						if (name.endsWith(".apk")) {
							fileBank.add(child.getAbsolutePath());
						}

					}

					else if (fileType.equals("Archives")) {

						if (name.endsWith(".zip") || name.endsWith(".rar")) {
							fileBank.add(child.getAbsolutePath());  }

						}
					else if (fileType.equals("apks")) {

						if (name.endsWith(".apk")){
							fileBank.add(child.getAbsolutePath());
						}



					}
				}
			}

		}
	}
}
