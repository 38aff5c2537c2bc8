/*
 * Converts between objects and JSON with Gson, and reads JSON text from the file system or the
 * classpath. The read methods return raw strings that can then be passed to toOBJ. The conversion
 * methods create a fresh Gson on each call.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import br.com.ralvorix.octopus.lib.sistema.ErroException;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ProcessaJSon {
    
    /**
     * Objetivo: transforma o objeto renderizado em um json
     * @param <T>
     * @param obj
     * @return 
     */
    public <T> String toJSON(T obj){
        return new Gson().toJson(obj);
    }
    
    /**
     * Objetivo: transformar os dados vindo em json para objeto, para ser usado dentro do app
     * @param <T>
     * @param json
     * @param obj
     * @return 
     * @throws br.com.ralvorix.octopus.lib.sistema.ErroException 
     */
    public <T> T toOBJ(String json, T obj) throws ErroException{
        // obj only supplies its runtime class as the target type; Gson builds and returns a new
        // instance, and obj itself is not filled.
        return (T) new Gson().fromJson(json, obj.getClass());
    }
    
    /**
     * Objetivo: transformar os dados vindo de um arquivo (json) para objeto, para ser usado dentro do app
     * @param <T>
     * @param reader
     * @param obj
     * @return 
     * @throws br.com.ralvorix.octopus.lib.sistema.ErroException 
     */
    public <T> T toOBJ(Reader reader, T obj) throws ErroException{
        // Same type rule as the String overload, but Gson consumes the JSON directly from the
        // Reader.
        return (T) new Gson().fromJson(reader, obj.getClass());
    }
    
    /**
     * Objetivo: ler um arquivo passado por parâmetro e retornar o seu conteudo em String
     * @param arquivo
     * @return 
     * @throws br.com.ralvorix.octopus.lib.sistema.ErroException 
     */
    public String lerArquivoJson(String arquivo) throws ErroException, IOException {
        StringBuilder retorno = new StringBuilder();
        int content;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(arquivo));
            Reader leitor = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            // The file is read as UTF-8, one char at a time.
            while ((content = leitor.read()) != -1) {
                retorno.append((char)content);
            
            }
            return retorno.toString();
        } catch (IOException e) {
            // Open and read failures become an ErroException carrying the original message. The
            // close in finally can still throw a plain IOException, which is why the method
            // declares it.
            throw new ErroException("Erro na leitura do arquivo " + e.getMessage());
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
    
    /**
     * Objetivo: recuperar o conteudo de arquivo Json contido nos resources do classpath.
     * @param arquivo
     * @return
     * @throws IOException 
     */
    public String lerArquivoResource(String arquivo) throws IOException{
        StringBuilder retorno = new StringBuilder();
        String line;
        
        // The leading slash makes the name resolve from the classpath root rather than from this
        // class's package.
        InputStream in = this.getClass().getResourceAsStream("/"+arquivo);
        if (in == null) {
            throw new IOException("Arquivo não encontrado no classpath: " + arquivo);
        }
        BufferedReader leitor = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        while((line = leitor.readLine())!= null){
            // readLine strips line terminators, so lines are joined with no separator, e.g. "{"
            // and "}" give "{}".
            retorno.append(line);
        }
        leitor.close();
        return retorno.toString();
    }
}
