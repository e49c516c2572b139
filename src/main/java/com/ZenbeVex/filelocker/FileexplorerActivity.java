/*
 * Lets the user pick a file through FileChooser and then encrypts or decrypts it in place with a
 * fixed AES key. Each pick is started with a request code, and onActivityResult uses that code to
 * choose encrypt or decrypt after showing the picked path in the text field. Both methods stream
 * the file through a cipher into a sibling ".tmp" file and then rename that file over the
 * original. Exceptions from either are caught and shown by MessageBox.
 */
package com.ZenbeVex.filelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.telteza.esty.filelocker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileexplorerActivity extends Activity{

	/**
	 * Request code 1 leads to decrypt and code 2 to encrypt; both open the same chooser.
	 */
	private static final int REQUEST_PATH = 1;
	private static final int REQUEST_LOCK = 2;
	String curFileName;
	EditText edittext;
	public void getfile(View view){         
		Intent intent = new Intent(this,FileChooser.class);
		startActivityForResult(intent, REQUEST_PATH);
	}

	public void lockfile(View view){
		Intent intent = new Intent(this,FileChooser.class);
		startActivityForResult(intent, REQUEST_LOCK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results for other request codes are ignored, and a cancelled pick leaves the file
		// untouched.
		if(requestCode ==REQUEST_PATH || requestCode ==REQUEST_LOCK)
		{
			if(resultCode == RESULT_OK)
			{

				curFileName =data.getStringExtra("GetFileName");
				// Show the chosen file's full path
				edittext.setText(data.getStringExtra("GetPath")+ "/"+ curFileName);

				// Example: path "/data/docs" and name "a.txt" give "/data/docs/" here, so the
				// cipher methods open "/data/docs/a.txt".
				String Path = data.getStringExtra("GetPath")+ "/";
				try {
					if(requestCode ==REQUEST_LOCK)
						encrypt(Path,curFileName);
					else
						decrypt(Path,curFileName);
				} catch (Exception e) {
					// Any exception, including the one rethrown by decrypt, ends up here as a
					// dialog showing its message.
					MessageBox(e.getMessage());
				}

			}
		}
	} // onActivityResult

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fileexplorer);
		edittext = findViewById(R.id.editText);
		// The chooser opens as soon as the screen is created, under REQUEST_PATH, so the first
		// pick decrypts.
		Intent intent = new Intent(this,FileChooser.class);
		startActivityForResult(intent, REQUEST_PATH);
	}

	void encrypt(String path,String Filename) throws IOException,
	NoSuchAlgorithmException, NoSuchPaddingException,
	InvalidKeyException{
		FileInputStream fis = new FileInputStream(path + Filename);
		
		// For "dir/report.pdf" this yields "pdf", which is shown in a dialog before encrypting
		// starts.
		String Extension =MimeTypeMap.getFileExtensionFromUrl(path + Filename);
		MessageBox(Extension);
		// Write to a temporary file; opening the source for output would truncate it before it is read
		File TargetFile = new File(path + Filename);
		File TempFile = new File(path + Filename + ".tmp");
		FileOutputStream fos = new FileOutputStream(TempFile);

		// The 16-character literal gives a 16-byte, 128-bit AES key; decrypt must build the
		// identical key to read the file back.
		SecretKeySpec sks = new SecretKeySpec("MyDifficultPassw".getBytes(),
				"AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, sks);
		CipherOutputStream cos = new CipherOutputStream(fos, cipher);
		int b;
		// Data moves in chunks of up to 928 bytes; a 2000-byte file is read as 928, 928 and 144,
		// and b limits each write.
		byte[] d = new byte[928];
		while ((b = fis.read(d)) != -1) {
			cos.write(d, 0, b);
		}
		cos.flush();
		// Closing the cipher stream writes the final padded block, so it must happen before the
		// rename.
		cos.close();
		fis.close();
		TempFile.renameTo(TargetFile);

	}

	void decrypt(String path,String Filename) throws IOException,
	NoSuchAlgorithmException, NoSuchPaddingException,
	InvalidKeyException {

		FileInputStream fis = new FileInputStream(path + Filename);

		// Write to a temporary file; opening the source for output would truncate it before it is read
		File TargetFile = new File(path + Filename);
		File TempFile = new File(path + Filename + ".tmp");
		FileOutputStream fos = new FileOutputStream(TempFile);



		SecretKeySpec sks = new SecretKeySpec("MyDifficultPassw".getBytes(),
				"AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, sks);
		CipherInputStream cis = new CipherInputStream(fis, cipher);
		int b;
		byte[] d = new byte[928];
		try {
			while ((b = cis.read(d)) != -1) {
				fos.write(d, 0, b);
			}
		} catch (IOException e) {
			// Not locked or corrupt: close both files and drop the partial temp file
			fos.close();
			cis.close();
			TempFile.delete();
			// Rethrowing lets onActivityResult report the message while the original file stays as
			// it was.
			throw e;
		}
		fos.flush();
		fos.close();
		cis.close();
		TempFile.renameTo(TargetFile);
	}

	/**
	 * Shows Message in a dialog whose only OK button just dismisses it.
	 */
	private void MessageBox(String Message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message")
		.setMessage(Message)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}
		}); 

		AlertDialog alert = builder.create();
		alert.show();
	}
}
