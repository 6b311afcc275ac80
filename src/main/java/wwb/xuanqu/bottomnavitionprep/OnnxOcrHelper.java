/*
 * Loads an ONNX recognition model and a token vocabulary, either from app assets or from given
 * file paths, and turns a Bitmap into a text string of measures. recognize stretches the image to
 * 2048x128 and normalizes it into a CHW float array. It runs the session with input "input" and
 * output "output", greedy-CTC decodes the per-step scores into comma-joined vocabulary tokens,
 * then formatResult regroups those tokens into measures joined by "*". An initialize call must
 * succeed before recognize returns anything but an empty string, and a failed one leaves its
 * message in lastError. release closes the session and environment and clears the ready flag.
 */
package wwb.xuanqu.bottomnavitionprep;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ONNX OCR识别助手类
 * 使用ONNX Runtime Java API实现乐谱识别
 */
public class OnnxOcrHelper {
    private static final String TAG = "OnnxOcrHelper";
    
    // 模型配置
    private static final int INPUT_HEIGHT = 128;
    /**
     * Together with INPUT_HEIGHT this fixes the tensor shape {1, 3, 128, 2048}; preprocess
     * stretches every bitmap to exactly this size, whatever its aspect ratio.
     */
    private static final int INPUT_WIDTH = 2048;
    /**
     * ctcDecode compares exactly this many scores per time step, so the model's class dimension
     * must be at least 68.
     */
    private static final int NUM_CLASSES = 68;
    
    // ImageNet标准化参数
    private static final float[] MEAN = {0.485f, 0.456f, 0.406f};
    /**
     * Applied per channel in R, G, B order: a channel value v in [0,1] becomes (v - MEAN)/STD, so
     * a full red channel gives (1 - 0.485) / 0.229 ≈ 2.249.
     */
    private static final float[] STD = {0.229f, 0.224f, 0.225f};
    
    private OrtEnvironment env;
    private OrtSession session;
    private List<String> vocab;
    /**
     * Set to true only as the last step of a successful initialize call; recognize refuses to run
     * while it is false.
     */
    private boolean isInitialized = false;
    /**
     * Holds the message of the most recent initialization failure and is never cleared by a later
     * success.
     */
    private String lastError = null;

    /**
     * 初始化ONNX模型和词典 (从assets)
     */
    public void initialize(Context context, String modelAssetName, String vocabAssetName) {
        // The steps run in order: vocabulary, model copy, optional weight copy, then session. Any
        // exception stops the rest, so isInitialized stays false and the message goes to
        // lastError.
        try {
            // 加载词典
            vocab = loadVocab(context, vocabAssetName);
            Log.i(TAG, "字典加载完成，共 " + vocab.size() + " 个类别");
            
            // 复制模型到内部存储（ONNX Runtime使用文件路径加载）
            File modelFile = copyAssetToFile(context, modelAssetName);
            Log.i(TAG, "模型已复制到: " + modelFile.getAbsolutePath() + ", 大小: " + modelFile.length() + " 字节");
            
            // 外部权重文件（可能不存在）
            String weightFileName = modelAssetName + ".data";
            try {
                File weightFile = copyAssetToFile(context, weightFileName);
                Log.i(TAG, "权重文件已复制到: " + weightFile.getAbsolutePath() + 
                      ", 大小: " + weightFile.length() + " 字节");
            } catch (Exception e) {
                Log.i(TAG, "无需复制外部权重文件（模型已嵌入权重或不存在该文件）");
            }
            
            // 初始化 ONNX Runtime 环境和会话
            env = OrtEnvironment.getEnvironment();
            
            Log.i(TAG, "开始加载 ONNX 模型...");
            OrtSession.SessionOptions sessionOptions = new OrtSession.SessionOptions();
            // The session is created from the copied file's path with default options.
            session = env.createSession(modelFile.getAbsolutePath(), sessionOptions);
            Log.i(TAG, "ONNX 模型加载成功");
            
            isInitialized = true;
        } catch (Exception e) {
            lastError = e.getMessage();
            Log.e(TAG, "初始化失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 初始化ONNX模型和词典 (从本地文件路径)
     * @param modelPath 模型文件绝对路径
     * @param vocabPath 词典文件绝对路径
     */
    public void initializeFromPath(String modelPath, String vocabPath) {
        // Unlike loadVocab, blank lines are kept here as empty entries, so a token's index always
        // equals its line number in the file. The file is also read explicitly as UTF-8.
        try {
            // 从文件路径加载词典
            vocab = new ArrayList<>();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(vocabPath), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                vocab.add(line.trim());
            }
            br.close();
            Log.i(TAG, "字典加载完成，共 " + vocab.size() + " 个类别");
            
            // 验证模型文件存在
            File modelFile = new File(modelPath);
            // On an early return the vocabulary has already been replaced, but isInitialized keeps
            // its previous value.
            if (!modelFile.exists()) {
                lastError = "模型文件不存在: " + modelPath;
                Log.e(TAG, lastError);
                return;
            }
            Log.i(TAG, "从本地路径加载OCR模型: " + modelPath + ", 大小: " + modelFile.length() + " 字节");
            
            // 初始化 ONNX Runtime 环境和会话
            env = OrtEnvironment.getEnvironment();
            OrtSession.SessionOptions sessionOptions = new OrtSession.SessionOptions();
            session = env.createSession(modelPath, sessionOptions);
            Log.i(TAG, "ONNX 模型加载成功");
            
            isInitialized = true;
        } catch (Exception e) {
            lastError = e.getMessage();
            Log.e(TAG, "初始化失败: " + e.getMessage(), e);
        }
    }

    /**
     * 复制 asset 文件到内部存储
     */
    private File copyAssetToFile(Context context, String assetName) throws IOException {
        // The asset is opened first, so a missing asset throws IOException before anything is
        // written to storage.
        InputStream is = context.getAssets().open(assetName);
        File outFile = new File(context.getFilesDir(), assetName);
        
        // An existing non-empty copy is reused without comparing its content, so a changed asset
        // with the same name is not copied again.
        if (outFile.exists() && outFile.length() > 0) {
            is.close();
            return outFile;
        }
        
        // Copied under another name first, so a copy cut off midway is never taken for the model.
        File tmpFile = new File(context.getFilesDir(), assetName + ".tmp");
        // Try-with-resources closes both streams even if copying fails; in that case only the .tmp
        // file is left behind.
        try (InputStream in = is; FileOutputStream fos = new FileOutputStream(tmpFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        }
        // renameTo reports failure by returning false, which is turned into an IOException so
        // initialize records it.
        if (!tmpFile.renameTo(outFile)) throw new IOException("无法保存 " + outFile);
        return outFile;
    }

    /**
     * 加载词典文件
     */
    private List<String> loadVocab(Context context, String vocabAssetName) throws IOException {
        // Lines are trimmed and empty ones skipped, so blank lines do not shift token indices. The
        // reader uses the platform default charset.
        List<String> vocabList = new ArrayList<>();
        InputStream is = context.getAssets().open(vocabAssetName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                vocabList.add(line);
            }
        }
        reader.close();
        is.close();
        return vocabList;
    }

    /**
     * 读取 asset 文件
     */
    private byte[] readAssetFile(Context context, String assetName) throws IOException {
        InputStream is = context.getAssets().open(assetName);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            baos.write(buffer, 0, bytesRead);
        }
        is.close();
        return baos.toByteArray();
    }

    /**
     * 识别图片
     * @param bitmap 输入图片
     * @return 格式化后的识别结果，失败时为空字符串
     */
    public String recognize(Bitmap bitmap) {
        // Calling this before a successful initialize logs an error and returns "" without
        // touching the bitmap.
        if (!isInitialized) {
            Log.e(TAG, "模型未初始化");
            return "";
        }
        
        try {
            // 1. 预处理图片
            float[] inputData = preprocess(bitmap);
            Log.d(TAG, "预处理完成，输入数组长度: " + inputData.length);
            
            // 2. 创建输入 Tensor
            long[] inputShape = {1, 3, INPUT_HEIGHT, INPUT_WIDTH};
            FloatBuffer inputBuffer = FloatBuffer.wrap(inputData);
            // The buffer length must equal 1*3*128*2048 = 786432, which preprocess always
            // produces.
            OnnxTensor inputTensor = OnnxTensor.createTensor(env, inputBuffer, inputShape);
            
            // 3. 运行推理
            Log.d(TAG, "开始推理...");
            Map<String, OnnxTensor> inputs = new HashMap<>();
            // These names must match the model's input and output names, or session.run throws
            // OrtException.
            inputs.put("input", inputTensor);
            
            Set<String> outputNames = new HashSet<>();
            outputNames.add("output");
            
            OrtSession.Result results = session.run(inputs, outputNames);
            
            // 4. 获取输出
            float[][][] output = (float[][][]) results.get(0).getValue();
            results.close();
            inputTensor.close();
            
            Log.d(TAG, "输出形状: [" + output.length + ", " + output[0].length + ", " + output[0][0].length + "]");
            
            // 5. CTC 解码
            String result = ctcDecode(output);
            Log.d(TAG, "CTC 解码结果: " + result);
            
            // 6. 格式化结果
            String formatted = formatResult(result);
            Log.i(TAG, "最终识别结果: " + formatted);
            
            return formatted;
            
        } catch (OrtException e) {
            Log.e(TAG, "推理失败: " + e.getMessage(), e);
            return "";
        }
    }

    /**
     * 图片预处理
     * @param bitmap 输入图片
     * @return 预处理后的数组，格式为 [C, H, W] 展平
     */
    private float[] preprocess(Bitmap bitmap) {
        // 调整大小
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, INPUT_WIDTH, INPUT_HEIGHT, true);
        
        // 获取像素
        int[] pixels = new int[INPUT_WIDTH * INPUT_HEIGHT];
        // Pixels come back as ARGB ints in row-major order with a stride of INPUT_WIDTH; alpha is
        // ignored below.
        resized.getPixels(pixels, 0, INPUT_WIDTH, 0, 0, INPUT_WIDTH, INPUT_HEIGHT);
        
        // 转换为 RGB 并标准化
        // 输出格式: [C, H, W] = [3, INPUT_HEIGHT, INPUT_WIDTH]
        float[] data = new float[3 * INPUT_HEIGHT * INPUT_WIDTH];
        
        for (int y = 0; y < INPUT_HEIGHT; y++) {
            for (int x = 0; x < INPUT_WIDTH; x++) {
                int idx = y * INPUT_WIDTH + x;
                int pixel = pixels[idx];
                
                // 提取 RGB
                float r = ((pixel >> 16) & 0xFF) / 255.0f;
                float g = ((pixel >> 8) & 0xFF) / 255.0f;
                float b = (pixel & 0xFF) / 255.0f;
                
                // 标准化并按 CHW 格式存储
                int rOffset = y * INPUT_WIDTH + x;
                int gOffset = INPUT_HEIGHT * INPUT_WIDTH + y * INPUT_WIDTH + x;
                int bOffset = 2 * INPUT_HEIGHT * INPUT_WIDTH + y * INPUT_WIDTH + x;
                
                data[rOffset] = (r - MEAN[0]) / STD[0];
                data[gOffset] = (g - MEAN[1]) / STD[1];
                data[bOffset] = (b - MEAN[2]) / STD[2];
            }
        }
        
        // 如果创建了新的Bitmap，回收它
        if (resized != bitmap) {
            resized.recycle();
        }
        
        return data;
    }

    /**
     * CTC 解码（greedy）
     * @param output 输出张量 [T, 1, num_classes]
     * @return 解码后的字符串
     */
    private String ctcDecode(float[][][] output) {
        int T = output.length;
        StringBuilder result = new StringBuilder();
        int lastIdx = -1;
        
        // Takes the argmax class at each step, where ties keep the lower index. Index 0 is blank,
        // and a token is emitted only when it differs from the previous step's argmax. For
        // example, the argmax run [0,3,3,0,3,7] yields vocab[3],vocab[3],vocab[7], because the
        // blank splits the repeated 3.
        for (int t = 0; t < T; t++) {
            // 找出当前时刻概率最大的类别
            float maxProb = output[t][0][0];
            int maxIdx = 0;
            for (int c = 1; c < NUM_CLASSES; c++) {
                if (output[t][0][c] > maxProb) {
                    maxProb = output[t][0][c];
                    maxIdx = c;
                }
            }
            
            // CTC: 重复字符或空白符(idx=0)只保留一个
            if (maxIdx != 0 && maxIdx != lastIdx) {
                // Indices beyond the vocabulary are dropped silently, but lastIdx is still updated
                // with them.
                if (maxIdx < vocab.size()) {
                    if (result.length() > 0) {
                        result.append(",");
                    }
                    result.append(vocab.get(maxIdx));
                }
            }
            lastIdx = maxIdx;
        }
        
        return result.toString();
    }

    /**
     * 格式化识别结果
     * 每个小节的字段以逗号分隔，小节之间以星号分隔。
     * @param ocrResult OCR识别的原始结果
     * @return 格式化后的字符串
     */
    private String formatResult(String ocrResult) {
        if (ocrResult == null || ocrResult.isEmpty()) {
            return "";
        }
        
        // 分割结果
        String[] rawItemsArray = ocrResult.split(",");
        List<String> rawItems = new ArrayList<>(Arrays.asList(rawItemsArray));
        
        // 定义字符集合
        Set<String> pitchSet = new HashSet<>(Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "0", "ZP", "-", ".", "..", "jx",
                "|", "||", "||:", ":||", "(", ")", "Z", "１", "＝", "F",
                "#1", "#2", "#3", "#4", "#5", "#6", "#7",
                "b1", "b2", "b3", "b4", "b5", "b6", "b7",
                "♮1", "♮2", "♮3", "♮4", "♮5", "♮6", "♮7"));
        
        Set<String> noteDivisor = new HashSet<>(Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "0",
                "#1", "#2", "#3", "#4", "#5", "#6", "#7",
                "b1", "b2", "b3", "b4", "b5", "b6", "b7",
                "♮1", "♮2", "♮3", "♮4", "♮5", "♮6", "♮7"));
        
        Set<String> accessory = new HashSet<>(Arrays.asList(
                "^", "^^", "^^^", ".", ".."));
        
        Set<String> accessory2 = new HashSet<>(Arrays.asList(
                "41", "42", "43", "44", "45",
                "83", "84", "85", "86", "87", "88", "89", "810", "811", "812"));
        
        Set<String> speed = new HashSet<>(Arrays.asList("/", "//", "///"));
        
        Set<String> repeat = new HashSet<>(Arrays.asList("qyy", "hyy", "10t"));
        
        Set<String> volta = new HashSet<>(Arrays.asList("arcs", "arce", "arcm"));
        
        Set<String> pitch1 = new HashSet<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        
        Set<String> accidental = new HashSet<>(Arrays.asList("#", "b", "♮"));
        
        // 预处理：合并变音符号
        List<String> splitItem1 = new ArrayList<>();
        // An accidental followed by a digit 1-7 is merged: ["#","4"] becomes ["#4"]. An accidental
        // before anything else stays a separate item.
        for (String str : rawItems) {
            if (pitch1.contains(str) && !splitItem1.isEmpty() &&
                accidental.contains(splitItem1.get(splitItem1.size() - 1))) {
                String lastElement = splitItem1.get(splitItem1.size() - 1);
                splitItem1.set(splitItem1.size() - 1, lastElement + str);
            } else {
                splitItem1.add(str);
            }
        }
        
        // 预处理：合并 & 与前后项
        List<String> splitItem2 = new ArrayList<>();
        for (int i = 0; i < splitItem1.size(); i++) {
            String str = splitItem1.get(i);
            // "&" is attached to the previous item unless that item is "*" or already holds "&".
            // The following item is then appended and skipped, unless it is qyy, hyy or "&". For
            // example, ["5","&","3"] becomes ["5&3"], and ["5","&","qyy"] becomes ["5&","qyy"].
            if (str.equals("&")) {
                if (!splitItem2.isEmpty() && !splitItem2.get(splitItem2.size() - 1).equals("*") && 
                    !splitItem2.get(splitItem2.size() - 1).contains("&")) {
                    String lastElement = splitItem2.get(splitItem2.size() - 1);
                    splitItem2.remove(splitItem2.size() - 1);
                    splitItem2.add(lastElement + "&");
                } else {
                    splitItem2.add("&");
                }
                
                if (i + 1 < splitItem1.size()) {
                    String nextStr = splitItem1.get(i + 1);
                    if (!nextStr.equals("qyy") && !nextStr.equals("hyy") && !nextStr.equals("&")) {
                        splitItem2.set(splitItem2.size() - 1, 
                            splitItem2.get(splitItem2.size() - 1) + nextStr);
                        i += 1;
                    }
                }
            } else {
                splitItem2.add(str);
            }
        }
        
        // 预处理：反复记号后插入分隔符
        List<String> splitItem3 = new ArrayList<>();
        for (int i = 0; i < splitItem2.size(); i++) {
            String str = splitItem2.get(i);
            splitItem3.add(str);
            // A qyy or hyy item ends its measure, except when it is last or already followed by
            // "*".
            if (str.equals("qyy") || str.equals("hyy")) {
                if (i + 1 < splitItem2.size() && !splitItem2.get(i + 1).equals("*")) {
                    splitItem3.add("*");
                }
            }
        }
        
        // 预处理：在音高项前插入分隔符
        List<String> splitItem4 = new ArrayList<>();
        for (int i = 0; i < splitItem3.size(); i++) {
            String str = splitItem3.get(i);
            splitItem4.add(str);
            // For ["#4","/","5"] a "*" goes after "/" because "5" is in pitchSet, giving
            // ["#4","/","*","5"].
            if (!str.equals("*") && i + 1 < splitItem3.size() && 
                pitchSet.contains(splitItem3.get(i + 1))) {
                splitItem4.add("*");
            }
        }
        
        // 预处理：合并房子
        String lastStr = null;
        // Volta markers are paired in order. For arcs, arcs, arce, arcs: the first arcs is only
        // remembered, the second becomes arcm, arce closes the pair, and the last arcs opens a new
        // pair. An arce seen right after another arce becomes arcs.
        for (int i = 0; i < splitItem4.size(); i++) {
            if (lastStr == null && splitItem4.get(i).equals("arcs")) {
                lastStr = "arcs";
                continue;
            } else if (splitItem4.get(i).equals("arcs") && "arcs".equals(lastStr)) {
                splitItem4.set(i, "arcm");
            } else if (splitItem4.get(i).equals("arce") && "arcs".equals(lastStr)) {
                lastStr = "arce";
            } else if (splitItem4.get(i).equals("arcs") && "arce".equals(lastStr)) {
                lastStr = "arcs";
                splitItem4.set(i, "arcs");
            } else if (splitItem4.get(i).equals("arce") && "arce".equals(lastStr)) {
                lastStr = "arcs";
                splitItem4.set(i, "arcs");
            }
        }
        
        // 合并所有项到一个新数组
        String newData = String.join(",", splitItem4);
        // Separators are folded into the text: "5,*,3" becomes "5*3". The second replace handles a
        // "*" at the start, where no comma precedes it.
        newData = newData.replace(",*,", "*");
        newData = newData.replace("*,", "*");
        
        // 将结果数组以星号为界切割成小节
        String[] measures = newData.split("\\*");
        StringBuilder jianpu = new StringBuilder();
        lastStr = null;
        
        // 解析每个小节
        for (String measure : measures) {
            // Empty segments come from adjacent or leading separators and produce no measure.
            if (measure.isEmpty()) {
                continue;
            }
            
            String[] beat = measure.split(",");
            // There are five slots in fixed output order: lead item, attachment, speed, repeat,
            // volta. A later match for the same slot overwrites an earlier one.
            String[] key = {"", "", "", "", ""};
            int pt = 0;
            
            // 遍历小节中每个音符
            for (String unit : beat) {
                pt = pt + 1;
                
                // Position matters only for the lead slot and for "&" items. Attachments are
                // accepted only after a note in noteDivisor, or after ZP for the numeric forms.
                // For example, the measure "5,.,/" fills "5", "." and "/".
                if (pt == 1 && pitchSet.contains(unit)) {
                    key[0] = unit;
                } else if (pt == 1 && unit.contains("&")) {
                    key[0] = unit;
                } else if (pt == 2 && unit.contains("&")) {
                    key[1] = unit;
                } else if (noteDivisor.contains(key[0]) && accessory.contains(unit)) {
                    key[1] = unit;
                } else if (key[0].equals("ZP") && accessory2.contains(unit)) {
                    key[1] = unit;
                } else if (speed.contains(unit)) {
                    key[2] = unit;
                } else if (repeat.contains(unit)) {
                    key[3] = unit;
                } else if (volta.contains(unit)) {
                    key[4] = unit;
                }
            }
            
            // 异常项修正
            if (key[0].isEmpty()) {
                key[0] = "0";
                key[1] = "";
            }
            if (key[0].equals("|") || key[0].equals("||") || key[0].equals("||:") || 
                key[0].equals(":||") || key[0].equals("-")) {
                key[1] = "";
                key[2] = "";
            }
            // ZP always gets an attachment from accessory2, defaulting to "42", and never gets a
            // speed.
            if (key[0].equals("ZP")) {
                if (!accessory2.contains(key[1])) {
                    key[1] = "42";
                }
                key[2] = "";
            }
            // A "." measure inherits the previous measure's speed slot. lastStr is reset to null
            // before the loop and then always holds a string, possibly empty.
            if (key[0].equals(".")) {
                if (lastStr != null) {
                    key[2] = lastStr;
                }
            }
            
            lastStr = key[2];
            
            // 将处理后的小节加入总结果
            List<String> keyList = new ArrayList<>(Arrays.asList(key));
            while (!keyList.isEmpty() && keyList.get(keyList.size() - 1).isEmpty()) {
                keyList.remove(keyList.size() - 1);
            }
            jianpu.append(String.join(",", keyList)).append("*");
        }
        
        // 移除末尾的"*"
        if (jianpu.length() > 0) {
            jianpu.setLength(jianpu.length() - 1);
        }
        
        String result = jianpu.toString();
        
        Log.d(TAG, "格式化结果: " + result);
        return result;
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // Each reference is nulled after closing, so the null checks skip it on a repeated
            // call.
            if (session != null) {
                session.close();
                session = null;
            }
            if (env != null) {
                env.close();
                env = null;
            }
            isInitialized = false;
            Log.i(TAG, "资源已释放");
        } catch (OrtException e) {
            Log.e(TAG, "释放资源失败: " + e.getMessage(), e);
        }
    }

    /**
     * 获取初始化状态
     */
    public boolean isInitialized() {
        return isInitialized;
    }
    
    /**
     * 获取最后的错误信息
     */
    public String getLastError() {
        // Returns null until an initialize call has failed.
        return lastError;
    }
}
