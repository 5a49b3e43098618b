package com.beldezo.kids.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileOperations {

    public String read(String fileName) {

        String finalValue = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            StringBuffer content = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line + "\n");
            }

            finalValue = content.toString();

            // drop the trailing line separator
            if (finalValue.length() > 0 && finalValue.charAt(finalValue.length() - 1) == '\n') {
                finalValue = finalValue.substring(0, finalValue.length() - 1);
            }
            finalValue = finalValue.replace("}\n", "}");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return finalValue;
    }

    public Boolean write(String filePath, String data) {
        try {
            File file = new File(filePath);

            // if file doesn't exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(data);
            bw.close();

            Log.d("Suceess", "Sucess");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
